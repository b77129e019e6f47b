/*
 * Room queries over the book table: lookups by bookId or filePath, a split between books whose
 * bookType is 'local' and the rest, counts, and deletes by integer id, by bookId or of every row,
 * with writes inherited from BaseDao.
 */
package com.mitabex.basic.db.dao

import androidx.room.Dao
import androidx.room.Query

import com.torbebex.basic.bean.Book

@Dao
interface BookDao : BaseDao<Book> {

    @Query("SELECT * FROM book")
    fun getAllBooks(): List<Book>?

    @Query("SELECT * FROM book WHERE bookId = :bookId")
    fun findBookById(bookId: String): Book?

    @Query("SELECT * FROM book WHERE filePath = :filePath")
    fun findByFilePath(filePath: String): Book?

    @Query("SELECT * FROM book WHERE  bookType is null or bookType != 'local' ")
    fun getNonLocalBookList(): List<Book>?

    @Query("SELECT * FROM book WHERE  bookType is null or bookType != 'local' ")
    fun getNonLocalBooks(): List<Book>?

    @Query("SELECT COUNT(*) FROM book")
    fun countBooks(): Long

    /**
     * Unlike the non-local list queries, this count leaves out rows whose bookType is null,
     * because a SQL comparison with null is never true.
     */
    @Query("SELECT COUNT(*) FROM book WHERE bookType != 'local'")
    fun countNonLocalBooks(): Long

    @Query("DELETE FROM book WHERE id = :id")
    fun deleteById(id: Int): Int

    @Query("SELECT * FROM book WHERE readTime != 0")
    fun findBooksWithReadTime(): List<Book>?

    @Query("SELECT * FROM book WHERE bookId = :bookId")
    fun findBookByIdentifier(bookId: String): Book?

    @Query("DELETE FROM book")
    fun deleteAll()

    /**
     * SQLite treats == as =, so rows with a null bookType are not matched here either.
     */
    @Query("SELECT * FROM book WHERE bookType == 'local'")
    fun getLocalBooks(): List<Book>?

    @Query("DELETE FROM book WHERE bookId = :bookId")
    fun deleteByBookId(bookId: String): Int
}
