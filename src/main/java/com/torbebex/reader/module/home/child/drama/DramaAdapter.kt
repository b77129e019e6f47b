package com.torbebex.reader.module.home.child.drama

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.bytedance.sdk.djx.model.DJXDrama
import com.torbebex.basic.BasicResource
import com.talrovan.reader.databinding.HolderDramaVerticalBinding

/**
 * Drama cards for the category grid and the watch-history row; a click hands the drama to the
 * listener set by setOnDramaClick.
 */
class DramaAdapter(private val context: Context) : ListAdapter<DramaItem, DramaVerticalHolder>(DIFF) {

    private var onDramaClick: ((DJXDrama) -> Unit)? = null

    fun setOnDramaClick(listener: ((DJXDrama) -> Unit)?) {
        onDramaClick = listener
    }

    override fun getItemViewType(position: Int) = getItem(position).itemType

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DramaVerticalHolder {
        val binding = HolderDramaVerticalBinding.inflate(LayoutInflater.from(context), parent, false)
        // History cards sit in a horizontal row, so they get a fixed width instead of the cell's.
        if (viewType == 130) {
            binding.root.layoutParams.width = BasicResource.toPxValue(100)
        }
        return DramaVerticalHolder(context, binding)
    }

    override fun onBindViewHolder(holder: DramaVerticalHolder, position: Int) {
        holder.bind(getItem(position).drama, onDramaClick)
    }

    companion object {
        private val DIFF = object : DiffUtil.ItemCallback<DramaItem>() {
            override fun areItemsTheSame(oldItem: DramaItem, newItem: DramaItem) =
                oldItem.itemType == newItem.itemType && oldItem.drama?.id == newItem.drama?.id

            override fun areContentsTheSame(oldItem: DramaItem, newItem: DramaItem) =
                oldItem.drama?.index == newItem.drama?.index && oldItem.drama?.title == newItem.drama?.title
        }
    }
}
