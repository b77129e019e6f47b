package com.torbebex.basic.bean

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

/**
 * A catalogue entry; the text itself lives in the chapter cache, not in the table.
 */
@Entity(tableName = "chapter")
class Chapter {

    @PrimaryKey
    @ColumnInfo(name = "chapterId")
    var chapterId = ""

    @ColumnInfo(name = "bookId")
    var bookId = ""

    @ColumnInfo(name = "catalogId")
    var catalogId = ""

    @ColumnInfo(name = "name")
    var name: String? = null

    @ColumnInfo(name = "url")
    var url: String? = null

    @Ignore
    var content: String? = null

    /**
     * 1-based position in the catalogue.
     */
    @ColumnInfo(name = "sequence")
    var sequence = 0

    /**
     * Byte range [startPosition, finishPosition) of a local book's file.
     */
    @ColumnInfo(name = "startPosition")
    var startPosition = 0

    @ColumnInfo(name = "finishPosition")
    var finishPosition = 0
}
