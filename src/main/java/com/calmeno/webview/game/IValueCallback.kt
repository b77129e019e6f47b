/*
 * Delivers a possibly null value; getValue declares its own T, which shadows the interface's T.
 */
package com.calmeno.webview.game

interface IValueCallback<T> {

    fun <T> getValue(): T

    fun onReceiveValue(value: T?)
}
