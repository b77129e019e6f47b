/*
 * Binds one nullable DJXDrama into a list row. A null item hides the row, while a real item shows
 * it, forwards clicks to the optional listener, loads the cover through Coil with crossfade and
 * rounded corners, and fills the title and info text.
 */
package com.torbebex.reader.module.home.child.drama

import android.annotation.SuppressLint
import android.content.Context
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import coil.Coil
import coil.ImageLoader
import coil.request.ImageRequest
import coil.transform.RoundedCornersTransformation

import com.bytedance.sdk.djx.model.DJXDrama
import com.torbebex.basic.BasicResource
import com.talrovan.reader.databinding.HolderDramaVerticalBinding

class DramaVerticalHolder(val context: Context, val viewBinding: HolderDramaVerticalBinding) : RecyclerView.ViewHolder(viewBinding.root) {

    private fun invokeClick(listener: ((DJXDrama) -> Unit)?, item: DJXDrama, v: View) {
        // With a null listener the click is ignored.
        listener?.invoke(item)
    }

    @SuppressLint("SetTextI18n")
    fun bind(item: DJXDrama?, listener: ((DJXDrama) -> Unit)?) {
        // This returns before the click listener is set, so a listener from an earlier bind of a
        // recycled holder stays on the hidden container.
        if (item == null) {
            viewBinding.container.visibility = View.GONE
            return
        }
        // This must be reset because a recycled holder may have been hidden by a null bind.
        viewBinding.container.visibility = View.VISIBLE
        viewBinding.container.setOnClickListener {
            invokeClick(listener, item, it)
        }
        // Load the cover with rounded corners
        val dramaCover: AppCompatImageView = viewBinding.dramaCover
        val loader: ImageLoader = Coil.imageLoader(dramaCover.context)
        val builder = ImageRequest.Builder(dramaCover.context).data(item.coverImage).target(dramaCover)
        builder.crossfade(true)
        // The corner radius is 4 converted by toPxValue into pixels.
        builder.transformations(RoundedCornersTransformation(BasicResource.toPxValue(4).toFloat()))
        loader.enqueue(builder.build())
        viewBinding.title.text = item.title
        // For example, a type "X" with a total of 30 gives "X·30集".
        viewBinding.info.text = item.type + "·" + item.total + "集"
    }
}
