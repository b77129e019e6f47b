/*
 * Deletes files, directory trees and book caches, and checks free space under ReplaceConstants'
 * basePath. deleteRecursively does the deletion work for clearBookCache and for directories passed
 * to deleteFile.
 */
package com.renrezo.base.utils.file

import android.os.StatFs

import com.torbebex.basic.bean.Book
import com.mitabex.basic.util.ReplaceConstants

import java.io.File

/**
 * 涉及到文件操作
 */


fun deleteRecursively(f: File?): Boolean {
    if (f == null) {
        return false
    }
    // Children are deleted first because File.delete fails on a non-empty directory. The first
    // failure returns false and leaves the remaining entries in place.
    if (f.isDirectory) {
        f.list()?.forEach {
            if (!deleteRecursively(File(f, it))) {
                return false
            }
            try {
                // Waits 1 ms after each entry; an interrupt is printed and then ignored.
                Thread.sleep(1)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            }
        }
    }
    return f.delete()
}

private fun noOp(message: String) {}


fun clearBookCache(book: Book) {
    // The bookId is appended straight onto basePath with no separator added.
    val bookFilePath: String = ReplaceConstants.instance().basePath + book.bookId
    deleteRecursively(File(bookFilePath))
}


fun deleteFile(file: File) {
    if (file.isDirectory) {
        deleteRecursively(file)
    } else {
        if (file.exists()) {
            file.delete()
        }
    }
}


/**
 * Creates the base directory if it is missing and returns false if it still does not exist.
 */
fun hasFreeSpace(): Boolean {
    val file = File(ReplaceConstants.instance().basePath)
    if (!file.exists()) {
        file.mkdirs()
    }
    if (!file.exists()) {
        return false
    }

    val fileStatFs = StatFs(ReplaceConstants.instance().basePath)
    // Converting to Long before multiplying keeps the byte count from overflowing Int.
    val freeLength = fileStatFs.blockSize * fileStatFs.availableBlocks.toLong()
    // The threshold is 20 MiB, that is 20 × 1024 × 1024 = 20,971,520 bytes.
    return freeLength > 20L * 1024 * 1024
}
