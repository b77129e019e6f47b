/*
 * Sorts activities into two groups by the package prefix of their class name, so each activity is
 * in exactly one, and lists the splash activity classes.
 */
@file:JvmName("YouthWindowManagerKt")

package com.calmeno.novel.window

import android.app.Activity
import com.torbebex.reader.module.splash.SplashActivity
import com.torbebex.reader.module.splash.SplashMediaActivity
import com.renrezo.base.BaseActivity

val Activity.externalActivity: Boolean
    get() = !(javaClass.name.startsWith("cn.youth.news") || javaClass.name.startsWith(
        "com.youth.market"
    ))

val Activity.youthActivity: Boolean
    get() = javaClass.name.startsWith("cn.youth.news") || (javaClass.name.startsWith(
        "com.youth.market"
    ))

val splashActivityClasses: List<Class<out BaseActivity>> = listOf(
    SplashActivity::class.java,
    SplashMediaActivity::class.java
)
