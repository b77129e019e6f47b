/*
 * Builds a device-info event from several sources: the caller's x5 user agent, the JVM http.agent
 * property, the WebView default user agent for the application context, screen size and density
 * from ResUtils, and Build brand and model. Each value is read once, when the object is
 * constructed.
 */
package net.ralterio.kit.app.core.sensors.bean.base

import android.os.Build
import android.webkit.WebSettings
import androidx.annotation.Keep
import com.torbebex.basic.BasicApplication
import com.renrezo.base.utils.ResUtils

/**
 * 设备信息
 */
@Keep
class SensorDeviceInfoParam(val x5_user_agent: String) : SensorBaseParam("browseViewDeviceInfo", "看看赚用户设备信息") {
    val system_user_agent: String? = System.getProperty("http.agent")
    val default_user_agent: String? = WebSettings.getDefaultUserAgent(BasicApplication.application)
    val device_screen: String
    val device_density: String
    val device_brand: String? = Build.BRAND
    val device_model: String? = Build.MODEL

    init {
        val resources = ResUtils
        // The width and height are joined by a space, a star and a space, for example 1080 * 2340.
        device_screen = resources.screenWidth.toString() + " * " + resources.getScreenHeight().toString()
        device_density = resources.density.toString()
    }
}
