/*
 * Only selected is a var, so callers change just that field.
 */
package com.mitabex.basic.model

/**
 * 阅读偏好（book/read_preference）：一个频道及其分类，selected 为用户已选
 */
class BookReadPreferenceConfig {
    val name: String = ""

    val categories: List<String>? = null

    var selected: Boolean = false
}
