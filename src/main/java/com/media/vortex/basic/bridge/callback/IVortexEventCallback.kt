/*
 * The single entry point for named SDK events and their parameters.
 */
package com.media.vortex.basic.bridge.callback

/**
 * 应用接收SDK事件的回调，注册到 PlatformRegistry.eventCallback
 */
interface IVortexEventCallback {
    fun handleEvent(event: String, params: HashMap<String, Any>)
}
