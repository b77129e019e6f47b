/*
 * Reads and writes clipboard text through the system ClipboardManager. The manager is looked up
 * afresh on each access and treated as absent if the cast fails. Text written by
 * setPrimaryClipText carries a fixed label. hasLabeledClip and getPrimaryClipText check that
 * label, so only that text is read back.
 */
package com.mitabex.basic.util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import com.torbebex.basic.BasicApplication

/**
 * 剪贴板分享相关工具类
 * 提供口令与剪贴板之间的交互（读取、写入、清理）
 */
object ClipTokenUtils {

    private const val CLIP_LABEL = "com.dt.clipboard.label"

    private val clipboardManager: ClipboardManager?
        get() {
            val service = BasicApplication.application.getSystemService(Context.CLIPBOARD_SERVICE)
            return service as? ClipboardManager
        }

    fun getPrimaryClipMatching(regex: String): String? {
        val cm = clipboardManager ?: return null
        if (!cm.hasPrimaryClip()) return null
        return try {
            val clip = cm.primaryClip
            val text = clip?.getItemAt(0)?.text?.toString()
            // matches needs the whole first item to fit the pattern, not just a substring. Any
            // exception yields null.
            if (text != null && text.matches(Regex(regex))) text else null
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun getPrimaryClipText(): String? {
        // Skips any clipboard content that setPrimaryClipText did not write.
        if (!hasLabeledClip()) return null
        return try {
            clipboardManager?.primaryClip
                ?.getItemAt(0)
                ?.text
                ?.toString()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun setPrimaryClipText(token: String) {
        val clip = ClipData.newPlainText(CLIP_LABEL, token)
        clipboardManager?.setPrimaryClip(clip)
    }

    fun hasLabeledClip(): Boolean {
        val cm = clipboardManager ?: return false
        val description = cm.primaryClipDescription
        return description?.label == CLIP_LABEL
    }

    fun clearClipboard() {
        try {
            // Overwrites the clipboard with an empty, unlabeled clip, so hasLabeledClip returns
            // false afterwards.
            clipboardManager?.setPrimaryClip(ClipData.newPlainText("", ""))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
