/*
 * Room entity mapped to the "book" table, with the categories list stored through
 * CategoriesConverter and fields marked @Ignore kept only in memory. Equality and hashing rest on
 * id, bookId and catalogId alone, while sorting orders books by readTime, newest first.
 */
package com.torbebex.basic.bean

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import androidx.room.TypeConverters

import com.mitabex.basic.db.migration.CategoriesConverter
import com.mitabex.basic.db.migration.FieldMigration
import com.mitabex.basic.db.migration.StatusConverter
import com.mitabex.basic.model.BookShelfConfig

import java.io.Serializable

@Entity(tableName = "book")
@TypeConverters(CategoriesConverter::class)
class Book : Serializable, Comparable<Book>, Cloneable {

    @Ignore
    var itemType = 0

    @Ignore
    var bookshelfConfig :BookShelfConfig? = null


    /**
     * Room treats the starting value 0 as unset on insert and assigns a new key, so a fresh Book
     * gets its id only once it is saved.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    var id = 0

    @ColumnInfo(name = "bookId")
    var bookId=""

    @ColumnInfo(name = "catalogId")
    var catalogId=""

    @ColumnInfo(name = "name")
    var name= ""

    @ColumnInfo(name = "cover")
    var cover= ""

    @Ignore
    var reqId: String? = null

    @ColumnInfo(name = "description")
    var description= ""

    @ColumnInfo(name = "author")
    var author=""

    @ColumnInfo(name = "score")
    var score = 0f

    @ColumnInfo(name = "scoreNumber")
    var scoreNumber = 0

    @Ignore
    var commentCount = 0

    @ColumnInfo(name = "chapterCount")
    var chapterCount = 0

    @ColumnInfo(name = "wordNumber")
    var wordNumber = 0

    @ColumnInfo(name = "followNumber")
    var followNumber = 0

    @ColumnInfo(name = "readNumber")
    var readNumber = 0

    @ColumnInfo(name = "avatar")
    var avatar= ""

    @ColumnInfo(name = "majorCategory")
    var majorCategory=""

    @ColumnInfo(name = "minorCategory")
    var minorCategory=""

    @ColumnInfo(name = "categories")
    var categories= arrayListOf<String>()

    /**
     * The migration annotation links this column to an older "status" column through
     * StatusConverter.
     */
    @FieldMigration(converter = StatusConverter::class, oldName = "status")
    @ColumnInfo(name = "serial")
    var serial = false


    @ColumnInfo(name = "insertTime")
    var insertTime:Long = 0L

    @ColumnInfo(name = "readTime")
    var readTime:Long = 0L

    @ColumnInfo(name = "sequence")
    var sequence = -2

    @ColumnInfo(name = "offset")
    var offset = -1

    @ColumnInfo(name = "updateStatus")
    var updateStatus = -1

    @ColumnInfo(name = "updateTime")
    var updateTime=""

    @ColumnInfo(name = "filePath")
    var filePath=""

    @ColumnInfo(name = "bookType")
    var bookType="Network"

    constructor()


    /**
     * Only id, bookId and catalogId are compared, so two rows that differ in name, readTime or
     * progress still count as equal. The javaClass check means an instance of a subclass never
     * equals a plain Book.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (javaClass != other?.javaClass) return false

        other as Book

        if (id != other.id) return false
        if (bookId != other.bookId) return false
        if (catalogId != other.catalogId) return false

        return true
    }

    /**
     * Mixes the same three fields that equals compares, so equal books hash alike; for example,
     * with id 0 the result is 31 * bookId.hashCode() + catalogId.hashCode().
     */
    override fun hashCode(): Int {
        var result = id
        result = 31 * result + bookId.hashCode()
        result = 31 * result + catalogId.hashCode()

        return result
    }

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Book {
        // Object.clone makes a shallow copy, so the copy shares the same categories list and
        // bookshelfConfig object as the source.
        return super.clone() as Book
    }

    // Most recently read books sort first
    override fun compareTo(other: Book): Int {
        // For example, readTime 200 against 100 returns -1, so the book read at 200 sorts ahead of
        // it.
        return if (readTime == other.readTime) 0 else if (readTime < other.readTime) 1 else -1
    }
}
