/*
 * Tracks containers weakly, so a collected container drops out, and clear resets the click
 * listener only on a container that register had added.
 */
package cn.almenex.vortex.basic.a0

import android.view.ViewGroup
import java.util.Collections
import java.util.WeakHashMap

/**
 * 已注册广告交互的容器：重新注册前清除上次注册在容器上的点击监听
 */
object ViewRegistrar {

    private val containers = Collections.newSetFromMap(WeakHashMap<ViewGroup, Boolean>())

    fun register(container: ViewGroup) {
        containers.add(container)
    }

    fun clear(container: ViewGroup) {
        if (containers.remove(container)) container.setOnClickListener(null)
    }
}
