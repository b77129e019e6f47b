/*
 * Extension properties that let any value, including null, be serialized through YouthJsonUtils.
 */
@file:JvmName("YouthJsonUtilsKt")

package com.mitabex.basic.util

val Any?.toJsonOrEmpty: String
    get() {
        return YouthJsonUtils.toJsonOrEmpty(this)
    }

val Any?.toJson: String?
    get() {
        return YouthJsonUtils.toJson(this)
    }
