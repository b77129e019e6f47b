package com.dy.reader.repository.localImport

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import com.mitabex.basic.db.repository.LocalRequestRepository
import com.mitabex.basic.util.MD5Utils
import com.torbebex.basic.bean.Book
import net.ralterio.kit.constants.Constants
import java.io.File

/**
 * Imports a TXT picked with the system's document picker: the file is copied into the app's
 * storage, added to the shelf as a local book and split into chapters by LocalDivideHelper.
 */
object LocalImportHelper {

    /** Returned for an empty (or unreadable) file; nothing is added. */
    const val EMPTY_FILE = -4L

    /**
     * Returns insertBook's code (the row id, -2 when the shelf is full, -3 when this file is
     * already on the shelf) or EMPTY_FILE.
     */
    fun importBook(context: Context, uri: Uri): Long {
        val fileName = File(displayName(context, uri)).name.takeUnless { it.isBlank() || it == "." || it == ".." } ?: "local.txt"
        val target = File(File(context.filesDir, "local_books").apply { mkdirs() }, fileName)
        if (LocalRequestRepository.getInstance().getBookByFilePath(target.path) != null) return Constants.BOOK_EXISTS
        runCatching {
            context.contentResolver.openInputStream(uri)!!.use { input -> target.outputStream().use { input.copyTo(it) } }
        }.onFailure {
            target.delete()
            return EMPTY_FILE
        }
        if (target.length() == 0L) {
            target.delete()
            return EMPTY_FILE
        }
        val book = Book().apply {
            bookId = MD5Utils.encodeMD5String(target.path)
            catalogId = bookId
            name = fileName.substringBeforeLast('.')
            bookType = "local"
            filePath = target.path
            readTime = System.currentTimeMillis()
        }
        val code = LocalRequestRepository.getInstance().insertBook(book)
        if (code > 0) LocalDivideHelper.divideChapters(context, book, target.path) else target.delete()
        return code
    }

    private fun displayName(context: Context, uri: Uri): String = runCatching {
        context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use { if (it.moveToFirst()) it.getString(0) else null }
    }.getOrNull() ?: uri.lastPathSegment?.substringAfterLast('/') ?: "local.txt"
}
