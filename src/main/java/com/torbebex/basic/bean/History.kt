package com.torbebex.basic.bean

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import java.io.Serializable

/**
 * One row per book (or drama): a newer record of the same bookId replaces the older one.
 */
@Entity(tableName = "history")
class History : Serializable {

    @PrimaryKey
    @ColumnInfo(name = "bookId")
    var bookId = ""

    @ColumnInfo(name = "catalogId")
    var catalogId: String? = null

    @ColumnInfo(name = "author")
    var author = ""

    @ColumnInfo(name = "name")
    var name = ""

    @ColumnInfo(name = "description")
    var description = ""

    @ColumnInfo(name = "cover")
    var cover = ""

    @ColumnInfo(name = "serial")
    var serial = false

    @ColumnInfo(name = "sequence")
    var sequence = -1

    @ColumnInfo(name = "offset")
    var offset = 0

    @ColumnInfo(name = "browseTime")
    var browseTime = 0L

    /**
     * "read", "listen" or "drama".
     */
    @ColumnInfo(name = "browseType", defaultValue = "read")
    var browseType = "read"

    @ColumnInfo(name = "reqId")
    var reqId: String? = null

    @ColumnInfo(name = "styleType", defaultValue = "0")
    var styleType = 0

    /**
     * The drama as JSON, for browseType "drama".
     */
    @ColumnInfo(name = "raw_data")
    var rawData: String? = null

    /**
     * Label of the list group the record is shown under; not stored.
     */
    @Ignore
    var browseGroup = ""
}
