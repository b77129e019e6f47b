package com.mitabex.basic.model

/**
 * One day of the sign-in calendar.
 */
class SignDay(val isSigned: Boolean, val title: String, val score: String, val value: String)
