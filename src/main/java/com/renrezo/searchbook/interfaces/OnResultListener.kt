/*
 * Single-result callback; SearchRecommendFragment uses it for tapped hot words.
 */
package com.renrezo.searchbook.interfaces

interface OnResultListener<T> {
    fun onSuccess(result: T)
}
