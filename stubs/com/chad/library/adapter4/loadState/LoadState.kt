// Stand-in for com.chad.library.adapter4.loadState.LoadState: the state of loading the next page.
package com.chad.library.adapter4.loadState

sealed class LoadState(val endOfPaginationReached: Boolean) {
    object None : LoadState(false)
    object Loading : LoadState(false)
    class NotLoading(endOfPaginationReached: Boolean) : LoadState(endOfPaginationReached)
    class Error(val error: Throwable) : LoadState(false)
}
