/*
 * Shows the channels the server returned as tappable lines and saves the chosen ones. show loads
 * the list and opens the dialog only when the list is non-empty. Each tap flips the selected flag
 * on the passed-in BookReadPreferenceConfig and redraws that line. Confirm sends the selected
 * names and closes the dialog only on success.
 */
package com.calmeno.novel.dialog

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.mitabex.basic.model.BookReadPreferenceConfig
import com.mitabex.basic.net.handleResponse
import com.mitabex.basic.net.repository.InternetV2RequestRepository
import com.mitabex.basic.util.sp.SPUtils
import com.mitabex.basic.util.toJsonOrEmpty
import com.renrezo.base.utils.ToastUtil
import com.renrezo.base.widget.dialog.BaseDialog
import com.talrovan.reader.R

/**
 * 阅读偏好设置：列出各频道及其分类，点选后保存到服务端
 */
class NovelPreferencesSettingDialog(
    activity: Activity,
    private val preferences: List<BookReadPreferenceConfig>
) : BaseDialog(activity) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCenteredContent(R.layout.dialog_novel_preferences)
        val options = findViewById<LinearLayout>(R.id.preference_options)
        preferences.forEach { preference ->
            val option = TextView(context).apply {
                setPadding(0, 24, 0, 24)
                textSize = 15f
            }
            bindOption(option, preference)
            option.setOnClickListener {
                // The flag lives on the caller's objects, so a choice stays flipped in that list
                // even if the dialog is closed without saving.
                preference.selected = !preference.selected
                bindOption(option, preference)
            }
            options.addView(option)
        }
        findViewById<View>(R.id.preference_confirm).setOnClickListener { save() }
    }

    private fun bindOption(option: TextView, preference: BookReadPreferenceConfig) {
        // Unselected lines get spaces in place of the check mark. A selected channel named N with
        // categories [a, b] reads "✓ N  a、b", and null categories leave just the name.
        val mark = if (preference.selected) "✓ " else "   "
        option.text = "$mark${preference.name}  ${preference.categories.orEmpty().joinToString("、")}"
    }

    /**
     * The names of the chosen channels go to the server as a JSON array.
     */
    private fun save() {
        val names = preferences.filter { it.selected }.map { it.name }
        // On a refusal the dialog stays open with the server's message, so the user can change the
        // choice and confirm again.
        disposables.add(InternetV2RequestRepository.getInstance().updateReadPreference(names.toJsonOrEmpty).handleResponse {
            if (it.checkRequestSuccess()) {
                // Set only after the server accepts the choice.
                SPUtils.hasBeenPreferencesSet.value = true
                ToastUtil.showToast("阅读偏好已保存")
                dismiss()
            } else {
                ToastUtil.showToast(it.msg)
            }
        })
    }

    companion object {
        /**
         * Asks the server for the channels and the user's current choice, then shows the dialog.
         */
        @JvmStatic
        fun show(activity: Activity) {
            InternetV2RequestRepository.getInstance().requestReadPreference().handleResponse {
                val preferences = it.data
                if (preferences.isNullOrEmpty()) {
                    ToastUtil.showToast(it.msg)
                } else {
                    NovelPreferencesSettingDialog(activity, preferences).show()
                }
            }
        }
    }
}
