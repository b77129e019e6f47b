/*
 * Lets the user pick book city filters without changing the stored config until confirm. Each
 * stored option is copied into a FilterOptionUi, and the copies are laid out in a three-column
 * grid under their group titles. Taps and reset change only the copies. Confirm writes each copy's
 * state back to the option at the same group and index, then calls onConfirm.
 */
package com.calmeno.novel.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mitabex.basic.config.AppConfigHelper
import com.renrezo.base.widget.dialog.BaseDialog
import com.talrovan.reader.R

/**
 * 书城筛选：更新状态、字数、频道三组，每组至多选一项（再点一次取消）。确认后把选择写回
 * AppConfig 的 recommendFilters 并回调 onConfirm；关闭或点空白处不改动。
 */
class BookCityFilterDialog(context: Context, private val onConfirm: () -> Unit) : BaseDialog(context) {

    class FilterOptionUi(val label: String, var isSelected: Boolean)

    private val filters = AppConfigHelper.appConfig.recommendFilters

    private val groups = listOf(
        context.getString(R.string.book_city_filter_update_status) to filters.updateStatus,
        context.getString(R.string.book_city_filter_word_count) to filters.wordCountPref,
        context.getString(R.string.book_city_filter_gender) to filters.genderPref
    )

    /**
     * Built by mapping groups in order, so optionGroups[g][i] is the copy of groups[g].second[i].
     * The write-back on confirm depends on this alignment.
     */
    private val optionGroups = groups.map { (_, options) -> options.map { FilterOptionUi(it.name, it.isSelect == 1) } }

    @SuppressLint("NotifyDataSetChanged")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setBottomContent(R.layout.dialog_book_city_filter)
        val items = mutableListOf<Any>()
        groups.forEachIndexed { index, (title, _) ->
            items.add(title)
            items.addAll(optionGroups[index])
        }
        val recyclerView = findViewById<RecyclerView>(R.id.filter_list)
        recyclerView.layoutManager = GridLayoutManager(context, SPAN_COUNT).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                // Titles are the only String items and take the full row, while options take one
                // cell each; a group of four options fills one row of three and a row of one.
                override fun getSpanSize(position: Int) = if (items[position] is String) SPAN_COUNT else 1
            }
        }
        recyclerView.adapter = FilterGroupAdapter(items) { option ->
            optionGroups.first { option in it }.forEach { if (it !== option) it.isSelected = false }
            option.isSelected = !option.isSelected
            recyclerView.adapter?.notifyDataSetChanged()
        }
        findViewById<View>(R.id.filter_reset).setOnClickListener {
            optionGroups.flatten().forEach { it.isSelected = false }
            recyclerView.adapter?.notifyDataSetChanged()
        }
        findViewById<View>(R.id.filter_confirm).setOnClickListener {
            groups.forEachIndexed { index, (_, options) ->
                options.forEachIndexed { i, option -> option.isSelect = if (optionGroups[index][i].isSelected) 1 else 0 }
            }
            dismiss()
            onConfirm()
        }
    }

    companion object {
        private const val SPAN_COUNT = 3
    }
}
