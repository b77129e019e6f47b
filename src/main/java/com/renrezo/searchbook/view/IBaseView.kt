/*
 * View that can show and hide a full-page loading state.
 */
package com.renrezo.searchbook.view

interface IBaseView {
    fun showLoadingPage()

    fun hideLoadingPage()
}
