/*
 * Shows a category page as one RecyclerView of TextViews built in code, styled by each item's
 * itemType: tab rows (1001), group titles (1002) and category rows (any other type). The selected
 * tab is tracked by its title only. selectTitle stores the title and rebinds every row, and each
 * tab compares its own title against it while binding. Every row sends its item to the single
 * click listener.
 */
package com.torbebex.reader.adapter.category

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torbebex.basic.BasicResource
import com.torbebex.basic.bean.response.actual.CategoryItem

/**
 * 分类页的行，按 itemType：1001 左侧标签（选中的加粗变色），1002 分组标题，1003 一个分类
 * （分类名及其二级分类）
 */
class CategoryAdapter(private val items: List<CategoryItem>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var onItemClick: ((CategoryItem) -> Unit)? = null
    /**
     * Null until selectTitle is first called with a title; while null, the bind step uses the
     * first item's title.
     */
    private var selectedTitle: String? = null

    fun setOnItemClickListener(listener: (CategoryItem) -> Unit) {
        onItemClick = listener
    }

    fun getItem(position: Int) = items[position]

    /**
     * 选中标题为 title 的标签；与当前相同时不刷新
     */
    @SuppressLint("NotifyDataSetChanged")
    fun selectTitle(title: String) {
        // An unchanged title skips the full rebind. A new title rebinds all rows because both the
        // old tab and the new tab change color.
        if (title == selectedTitle) return
        selectedTitle = title
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) = items[position].itemType

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val text = TextView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            val padding = BasicResource.dpToPx(12)
            setPadding(padding, padding, padding, padding)
            setTextColor(Color.parseColor("#FF333333"))
            // The style for each viewType is fixed when the view is created. RecyclerView recycles
            // views only within one viewType, so binding never has to reset it.
            when (viewType) {
                1001 -> gravity = Gravity.CENTER
                1002 -> {
                    textSize = 15f
                    setTypeface(typeface, Typeface.BOLD)
                }
                else -> textSize = 14f
            }
        }
        return object : RecyclerView.ViewHolder(text) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        // This cast holds because onCreateViewHolder makes every row a TextView.
        val text = holder.itemView as TextView
        when (item.itemType) {
            1001 -> {
                // 未选过时第一个标签视为选中
                val selected = item.categoryTitle == (selectedTitle ?: items.firstOrNull()?.categoryTitle)
                text.text = item.categoryTitle
                text.setTextColor(Color.parseColor(if (selected) "#FFFF3E05" else "#FF666666"))
                text.setBackgroundColor(if (selected) Color.WHITE else Color.TRANSPARENT)
            }
            1002 -> text.text = item.categoryTitle
            else -> {
                // For example, categoryList ["A", "B", "C"] shows "A" on the first line and "B C"
                // below it. A null or empty list leaves the text empty.
                val list = item.categoryList.orEmpty()
                text.text = list.firstOrNull().orEmpty()
                if (list.size > 1) text.append("\n" + list.drop(1).joinToString(" "))
            }
        }
        // The listener is read at click time, so one set after binding still receives clicks.
        text.setOnClickListener { onItemClick?.invoke(item) }
    }
}
