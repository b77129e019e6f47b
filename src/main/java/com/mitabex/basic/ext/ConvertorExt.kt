/*
 * Maps remote book and chapter models, and history records, onto the app's Book and Chapter beans.
 * Each converter creates a new object and copies fields across. The remote converters replace
 * nulls with empty strings, zero or false. The history converter also carries over the reading
 * position.
 */
package com.mitabex.basic.ext

import com.torbebex.basic.bean.Book
import com.torbebex.basic.bean.Chapter
import com.torbebex.basic.bean.History
import com.mitabex.basic.bean.ZhuiShuBook
import com.mitabex.basic.bean.ZhuiShuChapter
import com.mitabex.basic.model.BookList

inline fun ZhuiShuBook.toBookFromZhuiShu(): Book =
    Book().also {
        it.bookId = id.orEmpty()
        it.catalogId = tocId.orEmpty()
        it.author = author.orEmpty()
        // Falls back to aliases only when title is null; an empty title is kept.
        it.name = title ?: aliases.orEmpty()
        it.description = longIntro.orEmpty()
        it.majorCategory = majorCate.orEmpty()
        it.minorCategory = minorCate.orEmpty()
        it.cover = cover.orEmpty()
        it.serial = isSerial ?: false
        it.bookType = "Network"
        it.wordNumber = wordCount ?: 0
        it.chapterCount = chaptersCount ?: 0
        it.followNumber = latelyFollower ?: 0
        it.score = rating?.score?.toFloat() ?: 0f
        // tags must be an ArrayList at runtime, since any other list type fails this cast.
        it.categories = (tags ?: ArrayList<String>()) as ArrayList<String>
        it.commentCount = reviewCount ?: 0
    }

inline fun ZhuiShuChapter.toChapterFromZhuiShu(bookId: String, catalogId: String, index: Int): Chapter =
    Chapter().also {
        it.bookId = bookId
        it.catalogId = catalogId
        it.chapterId = id.orEmpty()
        // Removes "&nbsp;" entities; a null title stays null.
        it.name = this.title?.replace("&nbsp;", "")
        it.url = link
        // Sequence is one-based: index 0 gives sequence 1.
        it.sequence = index + 1
    }

inline fun BookList.toBookFromBookList(): Book =
    Book().also {
        it.bookId = book_id.orEmpty()
        it.catalogId = toc_id.orEmpty()
        it.author = author.orEmpty()
        it.name = book_name.orEmpty()
        it.description = intro.orEmpty()
        it.cover = cover.orEmpty()
        it.serial = is_serial ?: false
        it.majorCategory = major_cate.orEmpty()
        it.minorCategory = minor_cate.orEmpty()
        it.wordNumber = word_count ?: 0
        // Read counts beyond the Int range wrap when narrowed from Long.
        it.readNumber = (read_num ?: 0L).toInt()
        it.score = book_score ?: 0f
        it.reqId = reqId.orEmpty()
    }

inline fun History.toBookFromHistory(): Book =
    Book().also {
        it.bookId = this.bookId.orEmpty()
        it.catalogId = this.catalogId.orEmpty()
        it.author = author
        it.name = name
        it.description = this.description
        it.cover = cover
        it.serial = this.serial
        // Sequence and offset carry the reading position over to the book.
        it.sequence = this.sequence
        it.offset = this.offset
        it.reqId = this.reqId
    }
