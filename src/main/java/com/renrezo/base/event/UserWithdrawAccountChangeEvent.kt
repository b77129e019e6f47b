/*
 * Event carrying a Float red total and a show-login flag that defaults to false.
 */
package com.renrezo.base.event

class UserWithdrawAccountChangeEvent(
    val totalRed: Float,
    val showLogin: Boolean = false
)
