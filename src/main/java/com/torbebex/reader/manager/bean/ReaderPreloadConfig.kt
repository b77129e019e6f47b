/*
 * Holds a preload request: a type and a position id that together form a lookup key, plus a count
 * that must be positive for the request to count as valid.
 */
package com.torbebex.reader.manager.bean

class ReaderPreloadConfig(val type: String, val positionId: String, val count: Int) {

    private val cacheKey: String = ""

    // Falls back to "type-positionId" while no explicit key is set
    fun getKey(): String {
        return if (cacheKey.isNotEmpty()) cacheKey else "$type-$positionId"
    }

    override fun toString(): String {
        return "ReaderPreloadConfig(" +
                "type='$type'" +
                ", positionId='$positionId'" +
                ", count=$count)"
    }

    /**
     * All three conditions must hold: for example, count 0 or an empty positionId makes this
     * false.
     */
    fun isValid(): Boolean {
        return type.isNotEmpty() && positionId.isNotEmpty() && count > 0
    }
}
