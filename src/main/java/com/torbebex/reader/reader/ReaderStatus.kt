/*
 * Tracks the open book, its chapter list and the current reading position. Assigning bookDetail
 * copies its fields into book, and the chapter lookups use position.group as an index into
 * chapters, with an out-of-range group giving "" or null. reset clears the detail and chapters but
 * leaves book and position in place.
 */
package com.torbebex.reader.reader

import com.torbebex.basic.bean.Book
import com.torbebex.basic.bean.Chapter
import com.torbebex.basic.bean.reader.Position
import com.torbebex.basic.bean.response.actual.BookDetail
import com.torbebex.basic.utils.params.CommonParamsUtil
import com.orhanobut.logger.Logger

object ReaderStatus {
    private var cachedChapter: Chapter? = null
    var isActive: Boolean = false
    var isLoaded: Boolean = false
    private var lastBookId: String = ""
    private var lastChapterId: String = ""

    private var pendingCount: Int = 0
    var currentIndex: Int = 0
    var currentPage: Int = 0

    // 书籍信息
    var bookDetail: BookDetail? = null
        set(value) {
            // book is lateinit, so assigning a non-null detail before book is initialized throws.
            // Assigning null keeps the previously copied book fields.
            field = value
            if (value != null) {
                book.bookId = value.bookId
                book.catalogId = value.catalogId
                book.name = value.name
                book.cover = value.cover
                book.description = value.description
                book.author = value.author
                book.avatar = value.avatar
                book.wordNumber = value.wordCount
                book.serial = value.serial
                book.score = value.score
                book.readNumber = value.readNumber
                book.categories = value.categories
                book.scoreNumber = value.scoreNumber
                book.majorCategory = value.majorCategory
                book.minorCategory = value.minorCategory
                book.chapterCount = value.chapterCount
                book.followNumber = value.followerCount
            }
        }

    // 基础数据
    lateinit var book: Book
    // 章节
    val chapters = ArrayList<Chapter>()
    // 当前的阅读位置
    var position = Position("")
        set(position) {
            // Logs and replaces the position only when != reports a difference; an equal position
            // is ignored.
            if (field != position) {
                Logger.t("ReaderStatus")
                    .d("阅读页章节定位: Group=" + position.group + ", Index=" + position.index + ", Offset=" + position.offset)
                field = position
            }
        }
    /**
     * The count is 20 unless the preload mode is 1, in which case preloading has no practical
     * limit.
     */
    val preloadCount: Int
        get() = if (CommonParamsUtil.preloadMode.value == 1) Int.MAX_VALUE else 20

    var lastUpdateTime: Long = System.currentTimeMillis()

    fun hasBook(): Boolean {
        return ::book.isInitialized
    }

    fun reset() {
        isActive = false
        bookDetail = null
        chapters.clear()
    }

    fun getChapterName(): String {
        // group can be -1, which buildPosition uses for a chapter index it does not accept, so
        // this returns "" instead of reading out of bounds.
        return if (position.group < 0 || position.group >= chapters.size) {
            ""
        } else {
            chapters[position.group].name ?: ""
        }
    }

    fun getChapterCount(): Int {
        return chapters.size
    }

    fun getCurrentChapter(): Chapter? {
        return if (position.group < 0 || position.group >= chapters.size) {
            null
        } else {
            chapters[position.group]
        }
    }

    fun getCurrentChapterId(): String {
        return if (position.group < 0 || position.group >= chapters.size) {
            ""
        } else {
            chapters[position.group].chapterId
        }
    }

    /**
     * Does the same check as hasBook.
     */
    fun isBookReady(): Boolean {
        return this::book.isInitialized
    }
}
