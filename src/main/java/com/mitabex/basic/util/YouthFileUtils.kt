/*
 * Maps a download URL to an APK file in a fixed folder under the app's external cache directory,
 * named after the URL's hashCode. A file counts as downloaded only when it is larger than 100
 * bytes.
 */
package com.mitabex.basic.util

import com.torbebex.basic.BasicApplication
import java.io.File

object YouthFileUtils {
    private val downloadDir: File by lazy {
        File(BasicApplication.application.externalCacheDir, "/DT/down/")
    }

    fun getApkFile(url: String?): File? {
        if (url.isNullOrEmpty()) return null
        val fileName = "${url.hashCode()}.apk"
        return File(downloadDir, fileName)
    }

    fun isApkDownloaded(url: String?): Boolean {
        if (url.isNullOrEmpty()) return false
        val file = getApkFile(url)
        return file != null && file.exists() && file.length() > 100
    }
}
