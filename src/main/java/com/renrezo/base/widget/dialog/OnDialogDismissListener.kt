/*
 * Callback that receives the dialog that was dismissed; as a fun interface it accepts a lambda.
 */
package com.renrezo.base.widget.dialog

fun interface OnDialogDismissListener {
    fun onDialogDismiss(dialog: IDialog)
}
