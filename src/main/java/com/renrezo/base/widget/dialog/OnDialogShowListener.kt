/*
 * Callback that receives the dialog being shown; as a fun interface it accepts a lambda.
 */
package com.renrezo.base.widget.dialog

fun interface OnDialogShowListener {
    fun onDialogShow(dialog: IDialog)
}
