/*
 * Loads images into an ImageView through Glide, each loader pairing a placeholder and error
 * drawable with its own crop, corner rounding or fixed decode size. Every loader first calls
 * canLoad and returns without starting a request when the hosting activity is going away. The
 * rounded loaders share two file-level caches keyed by radius, so one transformation per radius is
 * built on first use and reused by every later call.
 */
package net.ralterio.kit.utils

import android.util.SparseArray
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.mitabex.basic.ext.findFragmentActivity
import com.talrovan.reader.R
import net.ralterio.kit.utils.image.RoundedCornersTransformation

/**
 * Used by the three RoundedCorners loaders; entries are never removed, so the cache grows by one
 * entry per distinct radius.
 */
private val cornersCache = SparseArray<RoundedCorners>()

/**
 * Used by the two top-rounded loaders, filled and kept the same way as cornersCache.
 */
private val transformationCache = SparseArray<RoundedCornersTransformation>()

fun ImageView.loadImage(
    url: String,
    placeholder: Int = R.drawable.rfwf,
    error: Int = R.drawable.rfwf
) {
    if (!canLoad()) return
    Glide.with(context).load(url)
        .apply(RequestOptions().placeholder(placeholder).error(error)).into(this)
}

fun ImageView.loadThumbnail(
    url: String,
    thumbnail: Float = 0.2f,
    placeholder: Int = R.drawable.rfwf,
    error: Int = R.drawable.rfwf
) {
    if (!canLoad()) return
    // The default 0.2f also loads a copy at a fifth of the target size, which is shown if it
    // finishes before the full image.
    Glide.with(context).load(url).thumbnail(thumbnail)
        .apply(
            RequestOptions().placeholder(placeholder).error(error)
        ).into(this)
}

fun ImageView.loadTopRoundedSized(
    url: String?,
    radius: Int,
    placeholder: Int = R.drawable.rfwf,
    error: Int = R.drawable.rfwf
) {
    if (!canLoad()) return
    // On a miss the transformation is built once; for example, radius 16 created here is reused by
    // later calls with 16 from either top-rounded loader.
    var transformation = transformationCache.get(radius)
    if (transformation == null) {
        transformation = RoundedCornersTransformation(
            radius, 0, RoundedCornersTransformation.CornerType.TOP
        )
        transformationCache.put(radius, transformation)
    }
    // MultiTransformation applies CenterCrop before the top rounding, so the corners are cut on
    // the cropped image; override(300, 400) fixes the decode size whatever the view size.
    Glide.with(context).load(url).apply(
        RequestOptions().transform(MultiTransformation(CenterCrop(), transformation))
            .placeholder(placeholder).error(error).dontAnimate().override(300, 400)
    )
        .into(this)
}

fun ImageView.loadCroppedRoundedSized(
    url: String?,
    radius: Int,
    placeholder: Int = R.drawable.rfwf,
    error: Int = R.drawable.rfwf
) {
    if (!canLoad()) return
    var roundedCorners = cornersCache.get(radius)
    if (roundedCorners == null) {
        roundedCorners = RoundedCorners(radius)
        cornersCache.put(radius, roundedCorners)
    }
    // Decoded at a fixed 200 by 280, regardless of the view.
    Glide.with(context).load(url).apply(
        RequestOptions().centerCrop().transform(roundedCorners)
            .placeholder(placeholder).error(error).dontAnimate().override(200, 280)
    )
        .into(this)
}

fun ImageView.loadCroppedRounded(
    url: String?,
    radius: Int,
    placeholder: Int = R.drawable.rfwf,
    error: Int = R.drawable.rfwf
) {
    if (!canLoad()) return
    var roundedCorners = cornersCache.get(radius)
    if (roundedCorners == null) {
        roundedCorners = RoundedCorners(radius)
        cornersCache.put(radius, roundedCorners)
    }
    // With no override here, Glide sizes the decode from the view itself.
    Glide.with(context).load(url).apply(
        RequestOptions().centerCrop().transform(roundedCorners)
            .placeholder(placeholder).error(error)
    ).into(this)
}

fun ImageView.loadResourceRounded(
    @DrawableRes resourceId: Int?,
    radius: Int,
    placeholder: Int = R.drawable.rfwf,
    error: Int = R.drawable.rfwf
) {
    if (!canLoad()) return
    var roundedCorners = cornersCache.get(radius)
    if (roundedCorners == null) {
        roundedCorners = RoundedCorners(radius)
        cornersCache.put(radius, roundedCorners)
    }
    // Loads a drawable resource id instead of a URL, with the same options as loadCroppedRounded.
    Glide.with(context).load(resourceId).apply(
        RequestOptions().centerCrop().transform(roundedCorners)
            .placeholder(placeholder).error(error)
    ).into(this)
}

/**
 * False while the hosting activity is destroyed or finishing.
 */
fun ImageView.canLoad() = !context.findFragmentActivity().run nonNull@{
    // With no FragmentActivity found the block yields false, so canLoad returns true and loading
    // goes ahead.
    this@nonNull != null && (isDestroyed || isFinishing)
}

fun ImageView.loadTopRounded(
    url: String?,
    radius: Int,
    placeholder: Int = R.drawable.rfwf,
    error: Int = R.drawable.rfwf
) {
    if (!canLoad()) return
    var transformation = transformationCache.get(radius)
    if (transformation == null) {
        transformation = RoundedCornersTransformation(
            radius, 0, RoundedCornersTransformation.CornerType.TOP
        )
        transformationCache.put(radius, transformation)
    }
    Glide.with(context).load(url).apply(
        RequestOptions().transform(MultiTransformation(CenterCrop(), transformation))
            .placeholder(placeholder).error(error)
    )
        .into(this)
}

fun ImageView.loadCenterCropped(
    url: String,
    placeholder: Int = R.drawable.rfwf,
    error: Int = R.drawable.rfwf
) {
    if (!canLoad()) return
    Glide.with(context).load(url)
        .apply(RequestOptions().placeholder(placeholder).error(error).centerCrop())
        .into(this)
}
