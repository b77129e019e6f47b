/*
 * Defines doNothing, a top-level function whose body is empty.
 */
package com.renrezo.base.utils

fun doNothing() {
}
