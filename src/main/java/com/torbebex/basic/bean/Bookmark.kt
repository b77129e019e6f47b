package com.torbebex.basic.bean

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "bookmark")
class Bookmark {

    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    var id = 0

    @ColumnInfo(name = "bookId")
    var bookId = ""

    @ColumnInfo(name = "sequence")
    var sequence = 0

    @ColumnInfo(name = "offset")
    var offset = 0
}
