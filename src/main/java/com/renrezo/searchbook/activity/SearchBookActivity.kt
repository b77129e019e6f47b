/*
 * Search screen whose layout comes from getLayoutId. startActivity launches it with the hint word
 * in the "hotWord" extra.
 */
package com.renrezo.searchbook.activity

import android.content.Context
import android.content.Intent
import com.talrovan.reader.R

class SearchBookActivity : BaseSearchActivity() {

    override fun getLayoutId() = R.layout.layout_search_head

    companion object {
        /**
         * @param hotWord 输入框提示的搜索词，输入为空时搜索它
         * @param newTask 从非 Activity 的 context 打开时为 true
         */
        @JvmStatic
        fun startActivity(context: Context, hotWord: String, newTask: Boolean) {
            val intent = Intent(context, SearchBookActivity::class.java).putExtra("hotWord", hotWord)
            // A context that is not an Activity needs NEW_TASK to start an Activity.
            if (newTask) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
