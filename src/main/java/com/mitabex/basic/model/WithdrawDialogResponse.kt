/*
 * Holds a withdraw dialog's title and description, each null when not given.
 */
package com.mitabex.basic.model

class WithdrawDialogResponse(
    val title: String? = null,
    val desc: String? = null
)
