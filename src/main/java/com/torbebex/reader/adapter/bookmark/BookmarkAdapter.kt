package com.torbebex.reader.adapter.bookmark

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torbebex.basic.BasicResource
import com.torbebex.basic.bean.Bookmark
import com.torbebex.basic.utils.params.ReaderParamsUtil
import com.torbebex.reader.reader.ReaderStatus

/**
 * Bookmark rows (chapter name and offset). A tap reports (false, bookmark), a long press
 * (true, bookmark) to ask for deletion.
 */
class BookmarkAdapter(private val bookmarks: ArrayList<Bookmark>) : RecyclerView.Adapter<BookmarkAdapter.BookmarkHolder>() {

    class BookmarkHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    private var checkedChange: ((Boolean, Bookmark) -> Unit)? = null

    fun setOnCheckedChange(listener: (Boolean, Bookmark) -> Unit) {
        checkedChange = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BookmarkHolder {
        val padding = BasicResource.toPxValue(16)
        return BookmarkHolder(TextView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
            setPadding(padding, padding, padding, padding)
            textSize = 15f
        })
    }

    override fun onBindViewHolder(holder: BookmarkHolder, position: Int) {
        val bookmark = bookmarks[position]
        // The bookmark's sequence is the chapter's index in the catalogue.
        holder.textView.text = "${ReaderStatus.chapters.getOrNull(bookmark.sequence)?.name.orEmpty()}\n第${bookmark.offset}字"
        holder.textView.setTextColor(if (ReaderParamsUtil.isDarkBackdropMode) BasicResource.whiteSoft else BasicResource.graphite)
        holder.textView.setOnClickListener { checkedChange?.invoke(false, bookmark) }
        holder.textView.setOnLongClickListener {
            checkedChange?.invoke(true, bookmark)
            true
        }
    }

    override fun getItemCount(): Int = bookmarks.size
}
