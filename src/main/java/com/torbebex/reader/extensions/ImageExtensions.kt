package com.torbebex.reader.extensions

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import net.ralterio.kit.utils.loadCroppedRounded
import net.ralterio.kit.utils.loadImage as loadPlainImage

/**
 * Sets up the app's image loader (Glide) once, at application start.
 */
fun initImageLoader(context: Context) {
    Glide.get(context.applicationContext)
}

fun loadCircle(imageView: ImageView, url: String) {
    Glide.with(imageView.context).load(url).apply(RequestOptions.circleCropTransform()).into(imageView)
}

fun loadRoundCorner(imageView: ImageView, url: String, roundCornerSize: Int) {
    imageView.loadCroppedRounded(url, roundCornerSize)
}

/**
 * The avatar loader of the mine page; same as net.ralterio.kit.utils.loadImage with its defaults.
 */
fun ImageView.loadImage(url: String) {
    loadPlainImage(url)
}
