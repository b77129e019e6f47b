/*
 * Contract for showing a dialog, a toast or a notice in a Context.
 */
package com.dy.reader.provider

import android.content.Context

interface DialogProvider {
    fun showDialog(context: Context, title: String, message: String)
    fun showToast(context: Context, message: String)
    fun showNotice(context: Context)
}
