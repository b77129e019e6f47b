/*
 * Exposes the read-only settings of a file-chooser request, plus an extra whose type the caller
 * picks.
 */
package com.calmeno.webview.game

import android.content.Intent

interface IFileChooserParams {

    val isCaptureEnabled: Boolean

    val acceptTypes: Array<String>?

    val title: CharSequence?

    val filenameHint: String?

    val mode: Int

    val intent: Intent?

    fun <T> getExtra(): T

}
