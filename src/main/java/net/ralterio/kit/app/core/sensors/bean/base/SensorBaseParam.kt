/*
 * Base for tracked events. It starts event and event_name from the two constructor names, and
 * track() hands the whole object to SensorsUtils.track.
 */
package net.ralterio.kit.app.core.sensors.bean.base

import androidx.annotation.Keep
import net.ralterio.kit.app.core.SensorsUtils

/**
 * base event
 */

@Keep
open class SensorBaseParam(@Transient var baseEventName: String, @Transient var baseEventChName: String) {

    /**
     * Transient like both constructor names, which leaves event_name as the only non-transient
     * field here, so serializers that skip JVM transient fields send just that one.
     */
    @Transient
    var event: String? = baseEventName

    var event_name: String? = baseEventChName

    override fun toString(): String {
        return "SensorBaseParam(eventElName='$baseEventName', eventChName='$baseEventChName', event=$event, event_name=$event_name)"
    }

    fun track() {
        SensorsUtils.track(this)
    }
}
