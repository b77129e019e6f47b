// Stand-in for org.greenrobot.eventbus.Subscribe: marks a one-parameter method that EventBus calls with posted events of that type.
package org.greenrobot.eventbus

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class Subscribe
