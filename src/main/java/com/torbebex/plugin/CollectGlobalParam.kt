/*
 * Process-wide holder for the current plugin's file, directory and tag.
 */
package com.torbebex.plugin

import java.io.File

object  CollectGlobalParam{

    var pluginFile: File? = null

    var pluginDir: File? = null

    var pluginTag: String = ""
}
