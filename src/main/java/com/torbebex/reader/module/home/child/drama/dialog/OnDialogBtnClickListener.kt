package com.torbebex.reader.module.home.child.drama.dialog

/**
 * 对话框的点击事件
 */
interface OnDialogBtnClickListener {

    /**
     * 解锁
     */
    fun onConfirm()

    /**
     * 取消
     */
    fun cancel()

}
