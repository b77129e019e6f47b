/*
 * Event reporting a comment-send or user-center update success, with optional payload.
 */
package com.renrezo.base.event

data class EventComment(val type: Type, val obj: Any? = null) {
    enum class Type {
        SEND_SUCCESS,
        USER_CENTER_UPDATE_SUCCESS
    }
}
