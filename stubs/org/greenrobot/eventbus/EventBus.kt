// Stand-in for org.greenrobot.eventbus.EventBus: post calls, on the posting thread, the registered @Subscribe methods that accept the event.
package org.greenrobot.eventbus

import android.util.Log
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

class EventBus {
    private val subscribers = LinkedHashMap<Any, List<Method>>()

    @Synchronized
    fun isRegistered(subscriber: Any): Boolean = subscriber in subscribers

    @Synchronized
    fun register(subscriber: Any) {
        val methods = ArrayList<Method>()
        var type: Class<*>? = subscriber.javaClass
        while (type != null && type != Any::class.java) {
            type.declaredMethods.filterTo(methods) {
                it.isAnnotationPresent(Subscribe::class.java) && it.parameterTypes.size == 1 &&
                    methods.none { m -> m.name == it.name && m.parameterTypes[0] == it.parameterTypes[0] }
            }
            type = type.superclass
        }
        if (methods.isEmpty()) throw IllegalArgumentException("${subscriber.javaClass} has no @Subscribe methods")
        methods.forEach { it.isAccessible = true }
        subscribers[subscriber] = methods
    }

    @Synchronized
    fun unregister(subscriber: Any) {
        subscribers.remove(subscriber)
    }

    fun post(event: Any) {
        val targets = synchronized(this) { subscribers.entries.map { it.key to it.value } }
        for ((subscriber, methods) in targets) {
            for (method in methods) {
                if (!method.parameterTypes[0].isInstance(event)) continue
                try {
                    method.invoke(subscriber, event)
                } catch (e: InvocationTargetException) {
                    Log.e("EventBus", "Could not dispatch event ${event.javaClass} to ${subscriber.javaClass}", e.cause)
                }
            }
        }
    }

    companion object {
        private val defaultInstance by lazy { EventBus() }

        @JvmStatic
        fun getDefault(): EventBus = defaultInstance
    }
}
