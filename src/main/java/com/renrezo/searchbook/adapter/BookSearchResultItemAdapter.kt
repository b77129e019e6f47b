/*
 * Binds BookList entries to a cover, name, author-and-category line and intro, colouring the first
 * keyword occurrence in the name. Clicks report the item with its current adapter position.
 * setKeyword and edits to the list from getDataList show only after the caller notifies.
 */
package com.renrezo.searchbook.adapter

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mitabex.basic.model.BookList
import com.talrovan.reader.R
import net.ralterio.kit.utils.OnItemClickListener
import net.ralterio.kit.utils.loadCroppedRounded

/**
 * 书籍列表（搜索结果，也用于榜单和分类筛选）：书名中的关键词标红，点击交给 listener
 */
class BookSearchResultItemAdapter(
    private val dataList: ArrayList<BookList>,
    private val listener: OnItemClickListener<BookList>
) : RecyclerView.Adapter<BookSearchResultItemAdapter.BookHolder>() {

    private var keyword = ""

    fun getDataList(): ArrayList<BookList> = dataList

    fun setKeyword(keyword: String) {
        this.keyword = keyword
    }

    override fun getItemCount() = dataList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        BookHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_search_book, parent, false))

    override fun onBindViewHolder(holder: BookHolder, position: Int) {
        val book = dataList[position]
        val name = book.book_name.orEmpty()
        holder.name.text = SpannableString(name).apply {
            // The empty check is needed because indexOf("") returns 0. For example, name 斗破苍穹 with
            // keyword 苍穹 gives start 2 and colours 2 until 4; matching is case-sensitive and finds
            // only the first occurrence.
            val start = if (keyword.isEmpty()) -1 else name.indexOf(keyword)
            if (start >= 0) {
                setSpan(ForegroundColorSpan(Color.parseColor("#FFFF3E05")), start, start + keyword.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        // Null or empty parts are dropped, so a book with only an author shows no separator.
        holder.author.text = listOfNotNull(book.author, book.major_cate).filter { it.isNotEmpty() }.joinToString(" · ")
        holder.intro.text = book.intro.orEmpty()
        holder.cover.loadCroppedRounded(book.cover, 8)
        holder.itemView.setOnClickListener {
            val index = holder.bindingAdapterPosition
            // At NO_POSITION, such as while the item is being removed, the click is ignored.
            if (index != RecyclerView.NO_POSITION) listener.onItemClick(dataList[index], index)
        }
    }

    class BookHolder(view: View) : RecyclerView.ViewHolder(view) {
        val cover: ImageView = view.findViewById(R.id.book_cover)
        val name: TextView = view.findViewById(R.id.book_name)
        val author: TextView = view.findViewById(R.id.book_author)
        val intro: TextView = view.findViewById(R.id.book_intro)
    }
}
