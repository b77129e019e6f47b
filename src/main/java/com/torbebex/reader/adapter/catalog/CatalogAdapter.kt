/*
 * Builds each chapter row as a TextView in code and colours it by comparing the chapter with the
 * reader's or the listener's current position; a click hands the row's chapter to the listener set
 * by setOnChapterClickListener.
 */
package com.torbebex.reader.adapter.catalog

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torbebex.basic.BasicResource
import com.torbebex.basic.bean.Chapter
import com.torbebex.basic.utils.params.ReaderParamsUtil
import com.torbebex.reader.manager.listener.ListenerManager
import com.torbebex.reader.reader.ReaderStatus

/**
 * Chapter rows; the chapter being read ("Reader") or heard (any other type) is highlighted, and
 * the reader's rows follow its night mode.
 */
class CatalogAdapter(private val chapters: ArrayList<Chapter>, private val type: String) :
    RecyclerView.Adapter<CatalogAdapter.ChapterHolder>() {

    /**
     * The row view is the TextView itself, so no layout is inflated or searched.
     */
    class ChapterHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    /**
     * Null until set; a click before then does nothing.
     */
    private var chapterClickListener: ((Chapter) -> Unit)? = null

    fun setOnChapterClickListener(listener: (Chapter) -> Unit) {
        chapterClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChapterHolder {
        val padding = BasicResource.toPxValue(16)
        return ChapterHolder(TextView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
            setPadding(padding, padding, padding, padding)
            textSize = 15f
            // One line per row however long the chapter name.
            maxLines = 1
        })
    }

    override fun onBindViewHolder(holder: ChapterHolder, position: Int) {
        val chapter = chapters[position]
        // The "Reader" type reads ReaderStatus.position.group; every other type reads
        // ListenerManager.group.
        val current = if (type == "Reader") ReaderStatus.position.group else ListenerManager.group
        holder.textView.text = chapter.name
        holder.textView.setTextColor(
            when {
                // Sequence runs one ahead of group, so with group 4 the chapter with sequence 5 is
                // highlighted; the highlight wins over night mode.
                chapter.sequence - 1 == current -> BasicResource.orangeVivid
                // Only the reader's catalogue follows night mode; other types stay graphite
                // whatever that setting is.
                type == "Reader" && ReaderParamsUtil.isDarkBackdropMode -> BasicResource.whiteSoft
                else -> BasicResource.graphite
            }
        )
        // The listener is read at click time, so one set after binding still gets the click.
        holder.textView.setOnClickListener { chapterClickListener?.invoke(chapter) }
    }

    override fun getItemCount(): Int = chapters.size
}
