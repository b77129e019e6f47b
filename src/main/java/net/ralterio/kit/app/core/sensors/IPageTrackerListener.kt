/*
 * Lets an implementer report a page name and a Ch name, either of which may be null.
 */
package net.ralterio.kit.app.core.sensors

interface IPageTrackerListener {

    fun getPageName(): String?

    fun getPageChName(): String?
}
