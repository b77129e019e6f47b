/*
 * Global slot for the current DialogProvider; it stays null until some caller assigns one.
 */
package com.dy.reader.provider

object DialogProviderHolder {
    var provider: DialogProvider? = null
}
