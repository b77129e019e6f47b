/*
 * Loads plugin classes from a dex path whose parent is the system loader's parent. A name resolves
 * from that parent first, then from the plugin dex, then from the host loader.
 */
package com.torbebex.plugin

import dalvik.system.BaseDexClassLoader

import java.io.File

class CollectPluginClassLoader(
    dexPath: String,
    optimizedDirectory: File,
    private val hostClassLoader: ClassLoader
) : BaseDexClassLoader(dexPath, optimizedDirectory, null, ClassLoader.getSystemClassLoader().parent) {

    public override fun findClass(name: String): Class<*> {
        return try {
            super.findClass(name)
        } catch (e: ClassNotFoundException) {
            try {
                hostClassLoader.loadClass(name)
            } catch (e2: ClassNotFoundException) {
                // The host failure is kept as a suppressed exception on the plugin lookup failure.
                e.addSuppressed(e2)
                throw ClassNotFoundException("$name not found in CollectPluginClassLoader", e)
            }
        }
    }
}
