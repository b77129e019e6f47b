package com.torbebex.basic

import android.app.Application
import android.content.Context

/**
 * Base of the app's Application. It keeps the running instance, so code without a Context can
 * reach it through BasicApplication.application.
 */
open class BasicApplication : Application() {

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        application = this
    }

    override fun onCreate() {
        super.onCreate()
        application = this
    }

    companion object {
        lateinit var application: BasicApplication

        fun checkApplicationInitialized() = ::application.isInitialized
    }
}
