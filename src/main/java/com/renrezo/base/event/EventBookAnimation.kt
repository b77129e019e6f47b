/*
 * Event carrying a book-animation action type and an optional payload.
 */
package com.renrezo.base.event

data class EventBookAnimation(val type: Type, val obj: Any? = null) {
    enum class Type {
        CLEAR_COVER_ANIMATION
    }
}
