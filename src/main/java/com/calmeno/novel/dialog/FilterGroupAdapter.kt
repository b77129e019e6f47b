/*
 * Feeds a RecyclerView with one flat list that mixes group titles and selectable filter options.
 * Each String becomes a group header, and every other item is treated as a
 * `BookCityFilterDialog.FilterOptionUi`. Tapping an option sends that option to the callback
 * supplied by the caller.
 */
package com.calmeno.novel.dialog

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.talrovan.reader.databinding.ItemBookCityFilterGroupBinding
import com.talrovan.reader.databinding.ItemBookCityFilterOptionBinding

class FilterGroupAdapter(
    private val items: List<Any>,
    private val clickCallback: (BookCityFilterDialog.FilterOptionUi) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        const val TYPE_GROUP = 0
        const val TYPE_OPTION = 1
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Any item that is not a String is cast as an option when bound, so the list must hold only
     * these two kinds.
     */
    override fun getItemViewType(position: Int): Int {
        return when (items[position]) {
            is String -> TYPE_GROUP
            else -> TYPE_OPTION
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The holder type comes from `getItemViewType`, so each cast matches the item at that
        // position.
        when (holder) {
            is GroupHolder -> holder.bindTitle(items[position] as String)
            is OptionHolder -> holder.bind(items[position] as BookCityFilterDialog.FilterOptionUi)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == TYPE_GROUP) {
            GroupHolder(ItemBookCityFilterGroupBinding.inflate(inflater, parent, false))
        } else {
            OptionHolder(ItemBookCityFilterOptionBinding.inflate(inflater, parent, false), clickCallback)
        }
    }

    class GroupHolder(private val binding: ItemBookCityFilterGroupBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bindTitle(title: String) {
            binding.titleTv.text = title
        }
    }

    class OptionHolder(
        private val binding: ItemBookCityFilterOptionBinding,
        private val clickCallback: (BookCityFilterDialog.FilterOptionUi) -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bind(option: BookCityFilterDialog.FilterOptionUi) {
            binding.optionTv.text = option.label
            // Selected options use opaque black, and the others use the same black with alpha B3,
            // about 70 percent.
            binding.optionTv.setTextColor(Color.parseColor(if (option.isSelected) "#FF000000" else "#B3000000"))
            binding.optionTv.isSelected = option.isSelected
            // The listener is set again on every bind, so a recycled row always reports the option
            // it currently shows.
            binding.root.setOnClickListener {
                clickCallback(option)
            }
        }
    }
}
