/*
 * Reads and writes the bookshelf sort type and provides a comparator that orders Book objects by
 * that type. The setter pushes the value into BasicVariable, a preference key and the
 * SettingItemsHelper store. The getter reads only from SettingItemsHelper.
 */
package net.ralterio.kit.utils.book

import com.torbebex.basic.BasicApplication
import com.torbebex.basic.BasicVariable
import com.torbebex.basic.bean.Book
import com.mitabex.basic.util.sp.PreferencesUtil

import java.io.Serializable

import net.ralterio.kit.utils.SettingItemsHelper

object CommonContract {

    private var sortUpdateTime: Long = 0
    /**
     * 获取书架排序方式
     */
    fun getBookListSortType(): Int {
        return SettingItemsHelper.getInstance(BasicApplication.application).getSettings().booklist_sort_type
    }

    /**
     * 设置书架排序方式
     */
    fun setBookListSortType(sortType: Int) {
        BasicVariable.brightness = sortType
        PreferencesUtil.putInt2("booklist_sort_type", sortType)
        val helper = SettingItemsHelper.getInstance(BasicApplication.application)
        helper.putInt(
            helper.booklistSortTypeKey,
            sortType)
    }

    class MultiComparator(val type: Int) : Comparator<Book>, Serializable {
        override fun compare(book1: Book, book2: Book): Int {
            // Every branch sorts in descending order, so the larger timestamp comes first. For
            // example, readTime 200 versus 100 returns -1, which places book1 before book2. Equal
            // values return 0.
            return when (type) {
                // 阅读时间排列
                 0 -> {
                     if (book1.readTime != book2.readTime) {
                         if (book1.readTime < book2.readTime) {
                             1
                         } else {
                             -1
                         }
                     } else {
                         0
                     }
                 }
                // 加入时间排列
                2 -> {
                    if (book1.insertTime != book2.insertTime) {
                        if (book1.insertTime < book2.insertTime) {
                            1
                        } else {
                            -1
                        }
                    } else {
                        0
                    }
                }
                else -> {
                    if (book1.readTime != book2.readTime) {
                        if (book1.readTime < book2.readTime) {
                            1
                        } else {
                            -1
                        }
                    } else {
                        0
                    }
                }
            }
        }
    }

}
