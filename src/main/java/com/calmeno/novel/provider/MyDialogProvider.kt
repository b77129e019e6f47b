package com.calmeno.novel.provider

import android.app.AlertDialog
import android.content.Context
import com.dy.reader.provider.DialogProvider
import com.renrezo.base.utils.ToastUtil
import com.talrovan.reader.R

/**
 * The app's DialogProvider, installed into DialogProviderHolder at start: a titled message
 * dialog, a short toast, and the notice that a request failed.
 */
class MyDialogProvider : DialogProvider {
    override fun showDialog(context: Context, title: String, message: String) {
        AlertDialog.Builder(context).setTitle(title).setMessage(message)
            .setPositiveButton(R.string.hlem, null).show()
    }

    override fun showToast(context: Context, message: String) {
        ToastUtil.showToast(message)
    }

    override fun showNotice(context: Context) {
        showToast(context, context.getString(R.string.request_failed))
    }
}
