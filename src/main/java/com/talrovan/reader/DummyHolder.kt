package com.talrovan.reader

/**
 * Referenced from ZnApplication.onCreate so that this class (and its package) is loaded at start.
 */
object DummyHolder {
    @JvmStatic
    fun noOp() {
    }
}
