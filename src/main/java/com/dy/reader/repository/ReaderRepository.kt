/*
 * Declares how a chapter of a book is saved.
 */
package com.dy.reader.repository

import com.torbebex.basic.bean.Book
import com.torbebex.basic.bean.Chapter

interface ReaderRepository {
    fun saveChapter(chapter: Chapter?, book: Book)
}
