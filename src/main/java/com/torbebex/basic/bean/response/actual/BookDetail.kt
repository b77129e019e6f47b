package com.torbebex.basic.bean.response.actual

import com.torbebex.basic.bean.Book

class BookDetail {
    var bookId = ""
    var catalogId = ""
    var name = ""
    var cover = ""
    var description = ""
    var author = ""
    var avatar = ""
    var wordCount = 0
    var serial = false
    var score = 0f
    var scoreNumber = 0
    var readNumber = 0
    var majorCategory = ""
    var minorCategory = ""
    var chapterCount = 0
    var categories = arrayListOf<String>()
    var followerCount = 0

    fun transform(): Book = Book().also {
        it.bookId = bookId
        it.catalogId = catalogId
        it.name = name
        it.cover = cover
        it.description = description
        it.author = author
        it.avatar = avatar
        it.wordNumber = wordCount
        it.serial = serial
        it.score = score
        it.scoreNumber = scoreNumber
        it.readNumber = readNumber
        it.majorCategory = majorCategory
        it.minorCategory = minorCategory
        it.chapterCount = chapterCount
        it.categories = categories
        it.followNumber = followerCount
    }
}
