/*
 * Inflates the grid-style shelf cell and binds one book into it: cover, name and a
 * reading-progress label, with the selection checkbox shown only in edit mode.
 */
package com.torbebex.reader.adapter.bookshelf

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torbebex.basic.bean.Book
import com.talrovan.reader.R
import net.ralterio.kit.utils.loadImage

/**
 * 书架宫格样式的书籍
 */
class BookGridHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.item_bookshelf_grid, parent, false)
) {
    private val cover: ImageView = itemView.findViewById(R.id.cover)
    private val name: TextView = itemView.findViewById(R.id.name)
    private val progress: TextView = itemView.findViewById(R.id.progress)
    private val check: CheckBox = itemView.findViewById(R.id.check)

    fun bind(book: Book, editMode: Boolean, selected: Boolean) {
        cover.loadImage(book.cover)
        name.text = book.name
        // readProgress turns the stored chapter index into a 1-based label, so sequence 4 shows
        // 读到第5章; any negative sequence shows 未读.
        progress.text = readProgress(book)
        check.visibility = if (editMode) View.VISIBLE else View.GONE
        // Checked state is set on every bind, even while hidden, so a recycled cell never keeps
        // another book's selection.
        check.isChecked = selected
    }
}

/**
 * sequence 为阅读到的章节下标，小于 0 表示还没读
 */
internal fun readProgress(book: Book) = if (book.sequence >= 0) "读到第${book.sequence + 1}章" else "未读"
