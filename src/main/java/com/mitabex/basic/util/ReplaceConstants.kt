package com.mitabex.basic.util

import com.torbebex.basic.BasicApplication
import java.io.File

class ReplaceConstants private constructor() {

    /**
     * Root of the per-book chapter caches (files/chapter/<bookId>/...), ending with a separator.
     */
    val basePath: String = File(BasicApplication.application.filesDir, "chapter").path + File.separator

    companion object {
        private val INSTANCE by lazy { ReplaceConstants() }

        fun instance() = INSTANCE
    }
}
