/*
 * Lists favourite dramas as rows or grid cards through one binding class, with a shared
 * placeholder drama at the end that opens the drama channel. The view type folds two facts
 * together: the layout mode (0 for list, 1 for grid) plus 2 for the placeholder.
 * onCreateViewHolder gets the layout back with a modulo. setLinearLayout switches the mode for the
 * whole list. replaceData appends the placeholder to a new list, and appendData inserts pages in
 * front of it.
 */
package com.torbebex.reader.module.home.child.drama.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import coil.Coil
import coil.request.ImageRequest
import coil.transform.RoundedCornersTransformation
import com.bytedance.sdk.djx.model.DJXDrama
import com.chad.library.adapter4.BaseQuickAdapter
import com.talrovan.reader.R
import com.talrovan.reader.databinding.HolderDramaVerticalBinding
import com.torbebex.basic.BasicResource

/**
 * Favourite dramas as list rows or grid cards. The last entry is always the placeholder, a card
 * that leads to the drama channel.
 */
class DramaFavorAdapter(private val activity: Activity) : BaseQuickAdapter<DJXDrama, DramaFavorAdapter.Holder>() {

    class Holder(val binding: HolderDramaVerticalBinding) : RecyclerView.ViewHolder(binding.root)

    companion object {
        private const val TYPE_LIST = 0
        private const val TYPE_GRID = 1

        /** Added to the type of the placeholder, whose holders keep their own click listener. */
        private const val PLACEHOLDER = 2

        /**
         * A single shared instance, which getItemViewType and onBindViewHolder recognise by
         * identity.
         */
        private val placeholder = DJXDrama()

        /** The one placeholder entry; compare by identity. */
        fun createPlaceholder() = placeholder
    }

    private var isLinearLayout = true
    private var onGoDramaClick: (() -> Unit)? = null

    @SuppressLint("NotifyDataSetChanged")
    fun setLinearLayout(linear: Boolean) {
        isLinearLayout = linear
        notifyDataSetChanged()
    }

    fun setOnGoDramaClick(listener: () -> Unit) {
        onGoDramaClick = listener
    }

    fun replaceData(list: MutableList<DJXDrama>) {
        // The placeholder is appended to the caller's own list before that list is submitted.
        list.add(placeholder)
        submitList(list)
    }

    /** Adds a page in front of the placeholder. */
    fun appendData(list: List<DJXDrama>) {
        // Without a placeholder in the list, the page goes to the end.
        addAll(items.indexOf(placeholder).takeIf { it >= 0 } ?: itemCount, list)
    }

    /**
     * For example, a grid placeholder is 1 + 2 = 3 and a list drama is 0.
     */
    override fun getItemViewType(position: Int) =
        (if (isLinearLayout) TYPE_LIST else TYPE_GRID) + if (items[position] === placeholder) PLACEHOLDER else 0

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): Holder {
        // Types 0 and 2 get the list row, and types 1 and 3 get the grid card.
        val layout = if (viewType % PLACEHOLDER == TYPE_LIST) R.layout.item_drama_favor_list else R.layout.holder_drama_vertical
        return Holder(HolderDramaVerticalBinding.bind(LayoutInflater.from(activity).inflate(layout, parent, false)))
    }

    override fun onBindViewHolder(holder: Holder, position: Int, item: DJXDrama?) {
        val binding = holder.binding
        // A null item is drawn as the placeholder too.
        if (item == null || item === placeholder) {
            binding.dramaCover.setImageDrawable(null)
            binding.title.setText(R.string.drama_go_more)
            binding.info.text = ""
            holder.itemView.setOnClickListener { onGoDramaClick?.invoke() }
            return
        }
        // The cover loads asynchronously into the bound view, with 4 dp rounded corners.
        val request = ImageRequest.Builder(activity).data(item.coverImage).target(binding.dramaCover)
            .transformations(RoundedCornersTransformation(BasicResource.toPxValue(4).toFloat()))
            .build()
        Coil.imageLoader(activity).enqueue(request)
        binding.title.text = item.title
        // For example "都市·80集".
        binding.info.text = item.type + "·" + item.total + "集"
    }
}
