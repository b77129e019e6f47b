/*
 * Read-write shadow settings as properties, so a view that offers them can be configured through
 * one interface.
 */
package net.ralterio.kit.view

interface ShadowMethods {
    var blurRadius: Float
    var shadowElevation: Float
    var shadowAlpha: Float
    var shadowScale: Float
    var shadowColor: Int
    var shadowDx: Float
    var shadowDy: Float
    var shadowRadius: Float
    /**
     * The Style annotation restricts shadowStyle to the values it declares.
     */
    @Shadow.Style
    var shadowStyle: Int
    var cornerRadius: Float
    var shadowAngle: Float
    var shadowMargin: Float
}
