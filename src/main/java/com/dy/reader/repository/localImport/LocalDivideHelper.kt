/*
 * Splits a local text file into chapters stored as byte ranges, and reads one chapter's text back
 * from its range. divideChapters reuses saved chapters when there are any. Otherwise it checks
 * whether the opening 128 KB holds a heading matching chapterRegexes, then reads the file in
 * newline-aligned 512 KB blocks and cuts either at each heading or into pieces of about 20 KB. It
 * then numbers the chapters and saves them. All parse state lives in this singleton's fields,
 * which each parse resets, so parses share and overwrite one list. readChapterContent needs only a
 * chapter's positions and the file path.
 */
package com.dy.reader.repository.localImport

import android.content.Context
import android.text.TextUtils
import com.torbebex.basic.bean.Book
import com.torbebex.basic.bean.Chapter
import com.mitabex.basic.RequestRepositoryFactory
import com.mitabex.basic.db.provider.ChapterDataProviderHelper
import com.mitabex.basic.db.repository.LocalRequestRepository
import com.mitabex.basic.util.MD5Utils
import net.ralterio.kit.utils.AppUtils
import net.ralterio.kit.utils.logger.AppLog
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.io.RandomAccessFile
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.util.Random
import java.util.regex.Pattern

object LocalDivideHelper {
    /**
     * The LF byte; full blocks are trimmed after it, and the no-heading splitter cuts at it.
     */
    val newline: Byte = 10//换行符

    /**
     * In the parsing path, divideChapters returns this very list, and its next call clears it
     * first.
     */
    var chapters: MutableList<Chapter> = mutableListOf<Chapter>()//可以随机访问的 章节
    private var chapterPattern: Pattern? = null//章节名
    private var fileLength: Long = 0
    /**
     * Every decode and every byte-length conversion during a parse uses this charset, so offsets
     * count bytes in the file's own encoding.
     */
    private var charsetName: String? = null//文件编码
    /**
     * Detection reads a quarter of this, 131072 bytes.
     */
    private const val chunkSize = 1024 * 512//512 kb
    private var file: File? = null
    var currentBook: Book? = null
    var bookId: String? = null
    /**
     * Counts pieces in no-heading mode across all blocks, so names run 第1章, 第2章… through the file;
     * it is reset at each parse.
     */
    var chapterIndex: Int = 0//有多少章节

    /**
     * A piece must reach this size before the splitter looks for a newline; a rest of the block no
     * larger than this becomes the block's last piece.
     */
    private const val maxChunkLength = 1024 * 20//20 kb
    // Regular expression for chapter name
    private val chapterRegexes = arrayOf(
            "((\\n|\\r|\\r\\n)(\\s{1,10}))?第+\\s*+[0-9一二三四五六七八九十百千零]+\\s*+[章回节卷集幕计段](.*)(\\n|\\r|\\r\\n)"
    )

    /**
     * Callers pass 0 as the end; the parsing loop sets finishPosition once the next heading or the
     * block end is known.
     */
    private fun addChapter(chapterName: String, startPosition: Long, length: Long) {
        val chapter = Chapter()//限制30个字以内
        chapter.name = trimTitle(chapterName)
        chapter.bookId = bookId.toString()
        chapter.chapterId = generateChapterId(bookId, chapter.name)
        chapter.startPosition = startPosition.toInt()
        chapter.finishPosition = length.toInt()
        chapters.add(chapter)
    }

    /**
     * Strips CR and LF anywhere and keeps at most the first 30 characters; leading spaces of
     * indented headings stay. An empty title comes back unchanged.
     */
    private fun trimTitle(title: String): String {
        var temp = title
        if (!TextUtils.isEmpty(temp)) {
            temp = temp.replace("\\r|\\n".toRegex(), "")
            if (temp.length > 30) temp = temp.substring(0, 30)
        }
        return temp
    }

    /**
     * Saved chapters come back only when the repository knows the book; otherwise the list is
     * empty, and divideChapters then parses the file.
     */
    private fun loadChapters(context: Context, bookId: String): List<Chapter> {
        val book = RequestRepositoryFactory.getInstance().getBookById(bookId)
        return if (book != null) {
            ChapterDataProviderHelper.getProvider(context, bookId).findAll()
        } else {
            mutableListOf()
        }
    }

    /**
     * 生成ID
     */
    private fun generateChapterId(bookId: String?, chapterName: String?): String {
        // The random number and the time make the ID differ on every call, so re-parsing the same
        // file gives its chapters new IDs.
        val r = bookId + chapterName + Random().nextInt(1000) + System.currentTimeMillis()
        return MD5Utils.encodeMD5String(r)
    }

    /**
     * Reads the bytes from startPosition up to finishPosition. A failure to open or read,
     * including a negative length when finish is below start, yields an empty array.
     */
    private fun readChapterBytes(chapter: Chapter, file: File): ByteArray {
        val raf: RandomAccessFile
        try {
            raf = RandomAccessFile(file, "r")
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            return ByteArray(0)
        } catch (e: Exception) {
            e.printStackTrace()
            return ByteArray(0)
        }
        return try {
            raf.seek(chapter.startPosition.toLong())
            val len = chapter.finishPosition - chapter.startPosition
            val b = ByteArray(len)
            raf.read(b, 0, len)
            return b
        } catch (e: IOException) {
            e.printStackTrace()
            ByteArray(0)
        } catch (e: Exception) {
            e.printStackTrace()
            ByteArray(0)
        } finally {
            raf.close()
        }

    }

    /**
     * Reads up to 131072 bytes and keeps the first regex that matches there in chapterPattern. It
     * rewinds to 0 in both cases so the parsing loop starts at the file's beginning. A file whose
     * first heading lies beyond this window is split by size.
     */
    private fun detectChapterPattern(raf: RandomAccessFile): Boolean {
        val buf = ByteArray(chunkSize / 4)
        val chunkLength = raf.read(buf, 0, buf.size)
        for (chapterRegex in chapterRegexes) {
            val pattern = Pattern.compile(chapterRegex, Pattern.MULTILINE)
            val matcher = pattern.matcher(String(buf, 0, chunkLength, Charset.forName(charsetName)))
            if (matcher.find()) {
                chapterPattern = pattern
                raf.seek(0)
                return true
            }
        }
        raf.seek(0)
        return false
    }

    /**
     * 分章
     *
     */
    fun divideChapters(context: Context, book: Book, strFilePath: String): List<Chapter> {
        chapters.clear()
        if (loadChapters(context, book.bookId).isEmpty())
        //没有已保存的目录时重新分章
        {
            chapterIndex = 0
            currentBook = book
            bookId = book.bookId
            file = File(strFilePath)

            // A missing or empty file returns the cleared list, and nothing is saved.
            if (!file!!.exists()) {
                return chapters
            }
            // Open the file
            fileLength = file!!.length()
            if (fileLength == 0L) {
                return chapters
            }
            charsetName = AppUtils.getFileCharset(strFilePath)

            val raf = RandomAccessFile(file, "r")
            val hasChapter = detectChapterPattern(raf)
            val buf = ByteArray(chunkSize) //512 kb
            var len: Int
            var chapterContent: String
            var lastCatalog: String = ""
            // The byte offset in the file where the current block starts; every chapter position
            // is an absolute byte offset built from it.
            var position: Long = 0
            // Parse chapters
            var count = 0
            while (true) {
                count++
                len = raf.read(buf, 0, buf.size)
                // A full block ends after its last newline, so no character or heading is cut in two.
                if (len == buf.size) buf.lastIndexOf(newline).takeIf { it > 0 }?.let { len = it + 1; raf.seek(position + len) }
                // read returns -1 at the end of the file, which ends the loop.
                if (len > 0) {
                    if (hasChapter) {//分章
                        // Match indices are character indices, so every span is encoded back to
                        // bytes to get file offsets.
                        chapterContent = String(buf, 0, len, Charset.forName(charsetName))
                        val matcher = chapterPattern!!.matcher(chapterContent)

                        //chapterContent start 记录每个chapterContent 章节内容已经匹配长度
                        var chapterContentStart = 0


                        // Each heading closes the chapter opened by the previous heading and opens
                        // a new one at its own byte offset.
                        while (matcher.find()) {
                            // The first match in a block takes the else branch, except a heading at
                            // the very start of the file. There the text before it (none when a
                            // later block opens with a heading) continues the previous chapter, or
                            // becomes the prologue in the first block.
                            if (chapterContentStart != 0 || (matcher.start() == 0 && position == 0L)) {
                                // The list is empty only when a heading opens the file; its name
                                // goes to lastCatalog and names the first chapter once the next
                                // heading is found.
                                if(chapters.size!=0) {
                                    val curChapterContent =
                                        chapterContent.substring(chapterContentStart, matcher.start())
                                    // Advances by characters to this heading's start, so the next
                                    // span begins with this heading's text.
                                    chapterContentStart += curChapterContent.length


                                    //更新将要记录的章节 上个章节内容长度（long: startPosition －－ position +length:position）
                                    val chapterLast = chapters[chapters.size - 1]
                                    // Example: the last chapter starts at byte 3000, and its
                                    // heading plus body encode to 2500 bytes, so it ends at 5500;
                                    // that is this heading's offset and the new chapter's start.
                                    chapterLast.finishPosition =
                                        chapterLast.startPosition + curChapterContent.toByteArray(
                                                Charset.forName(
                                                    charsetName
                                                )
                                        ).size
                                    // A span under 6 bytes is dropped from the list, yet the new
                                    // chapter still starts at its end.
                                    if (chapterLast.finishPosition - chapterLast.startPosition < 6) {
                                        //remove 小于6个字节的章节
                                        chapters.remove(chapterLast)
                                    }
                                    addChapter(
                                        matcher.group(),
                                        chapterLast.finishPosition.toLong(),
                                        0
                                    )
                                }else
                                {
                                    lastCatalog=trimTitle(matcher.group())
                                }
                            }
                            else {

                                //在position  章节内容
                                var curChapterContent = chapterContent.substring(chapterContentStart, matcher.start())
                                chapterContentStart += curChapterContent.length
                                // First block: the text before this heading becomes a chapter at
                                // byte 0, named after a heading that opens the file or else 序章.
                                // Example: the file opens with "第一章 起" and the next heading sits
                                // at byte 3000, which gives "第一章 起" the range 0 to 3000 and starts
                                // a new chapter at 3000.
                                if (position == 0L) {
                                    //记录第一章内容
                                    val currentChapter = Chapter()
                                    currentChapter.name = if (lastCatalog
                                            .isEmpty()
                                    )
                                        "序章"
                                    else
                                        lastCatalog
                                    currentChapter.bookId = bookId.toString()
                                    currentChapter.chapterId = generateChapterId(bookId, currentChapter.name)
                                    currentChapter.startPosition = 0
                                    currentChapter.finishPosition =
                                            curChapterContent.toByteArray(
                                                    Charset.forName(
                                                            charsetName
                                                    )
                                            ).size
                                    // The opening chapter is kept only above 6 bytes; the next
                                    // chapter starts at its end either way.
                                    if (currentChapter.finishPosition - currentChapter.startPosition > 6) {
                                        //只保留超过6个字节的章节
                                        chapters.add(currentChapter)
                                    }
                                    addChapter(
                                        matcher.group(),
                                        currentChapter.finishPosition.toLong(),
                                        0
                                    )

                                } else {
                                    //更新将要记录的章节 上个章节内容长度（long: startPosition －－ position +length:position）

                                    val chapterLast = chapters[chapters.size - 1]
                                    // Later block: the last chapter already ends at this block's
                                    // start, so the bytes before the first heading are added to
                                    // it. Example: it ends at 524288 and 1200 bytes precede the
                                    // heading, so it now ends at 525488.
                                    chapterLast.finishPosition =
                                        chapterLast.finishPosition + curChapterContent.toByteArray(
                                                Charset.forName(
                                                    charsetName
                                                )
                                        ).size
                                    if (chapterLast.finishPosition - chapterLast.startPosition < 6) {
                                        //remove 小于6个字节的章节
                                        chapters.remove(chapterLast)
                                    }
                                    //记录上一个章节匹配的名字
                                    addChapter(
                                        matcher.group(),
                                        chapterLast.finishPosition.toLong(),
                                        0
                                    )

                                }
                            }

                        }
                    } else { // else not hasChapter
                        chapterContent = String(buf, 0, len, Charset.forName(charsetName))
                        var remain = len
                        var start = 0
                        // Example: a 50000-byte block gives a piece up to the first newline at or
                        // after byte 20480, say 20500, then one to the newline after 40980, say
                        // 41000, and the last 9000 bytes form the third piece.
                        while (remain > 0) {
                            chapterIndex++
                            if (remain > maxChunkLength) {
                                var end = start + maxChunkLength
                                // The piece ends just before the newline, so the newline byte
                                // opens the next piece; with no newline left, it takes the rest of
                                // the block.
                                while (end < len) {
                                    if (buf[end] == newline)
                                        break
                                    end++
                                }
                                if (end >= len) {
                                    end = len
                                }
                                //在换行符处截断
                                val chapter = Chapter()
                                chapter.name = "第" + chapterIndex + "章"
                                chapter.bookId = bookId.toString()
                                chapter.chapterId = generateChapterId(bookId, chapter.name)
                                chapter.startPosition = position.toInt() + start
                                chapter.finishPosition = position.toInt() + end

                                chapters.add(chapter)
                                remain -= end - start
                                start = end
                            } else {
                                val chapter = Chapter()
                                // 序章 only when the file's first piece is also its block's last, as
                                // in a file of at most 20 KB; otherwise the tail gets a number
                                // too.
                                if (chapterIndex==1)
                                    chapter.name = "序章"
                                else
                                    chapter.name = "第" + chapterIndex + "章"
                                chapter.bookId = bookId.toString()
                                chapter.chapterId = generateChapterId(bookId, chapter.name)
                                chapter.startPosition = position.toInt() + start
                                chapter.finishPosition = position.toInt() + len

                                chapters.add(chapter)
                                remain = 0
                            }
                        }
                    } // else
                } else {
                    break
                }
                // Advances by the bytes actually consumed, after trimming, which matches the seek
                // made on the trimmed block.
                position += len

                if (hasChapter) {
                    // A file whose only heading opens it has no chapter yet: that heading starts
                    // the first one.
                    if (chapters.isEmpty()) addChapter(lastCatalog, 0, 0)
                    // The open last chapter reaches the end of the bytes consumed so far; the next
                    // block extends it, or it ends at the file's end.
                    chapters[chapters.size - 1].finishPosition = position.toInt()
                }


                // Every 15 blocks, about 7.5 MB, a garbage collection and finalization are
                // requested.
                if (count % 15 == 0) {
                    System.gc()
                    System.runFinalization()
                }
            }

            /**
             * 更新目录的sequence
             */
            var sequence = 0
            // Gives chapters the sequence 1, 2, 3… in file order, before they are saved.
            for (ch in chapters) {
                ch.sequence = ++sequence
            }

            // Chapters are saved only when there are some and the repository knows the book;
            // otherwise they are just returned.
            if ((chapters.size > 0 && RequestRepositoryFactory.getInstance().getBookById(bookId.toString()) != null)) {
                LocalRequestRepository.getInstance().saveChapters(book.bookId, chapters)
            }

            raf.close()
            System.gc()
            System.runFinalization()
            AppLog.d("size", chapters.size.toString())

        } else {
            // Saved chapters replace the field, and the file is not read.
            this.chapters = loadChapters(context, book.bookId) as MutableList<Chapter>
        }
        return chapters
    }


    /**
     * 读取章节
     */
    @Synchronized
    fun readChapterContent(chapter: Chapter, filePath: String?): String {
        // Locks on this object. Any failure in readChapterBytes gives empty bytes, so the result
        // is then "".
        var result = ""
        try {
            val bytes = readChapterBytes(chapter, File(filePath))
            // Decodes with the charset detected for filePath and removes the first literal
            // occurrence of the chapter name, since a chapter's bytes begin with its heading line.
            result = String(bytes, Charset.forName(AppUtils.getFileCharset(filePath))).replaceFirst(chapter.name.toString(), "")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return result
    }
}
