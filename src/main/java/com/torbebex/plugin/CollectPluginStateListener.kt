/*
 * Callback that receives an integer state, matched against the constants 1 to 9, plus optional
 * data that is null by default.
 */
package com.torbebex.plugin

abstract class CollectPluginStateListener {

    abstract fun handleStateChange(state: Int, data: Any? = null)

    companion object {
        const val STATE_ONE = 1
        const val STATE_TWO = 2
        const val STATE_THREE = 3
        const val STATE_FOUR = 4
        const val STATE_FIVE = 5
        const val STATE_SIX = 6
        const val STATE_SEVEN = 7
        const val STATE_EIGHT = 8
        const val STATE_NINE = 9
    }
}
