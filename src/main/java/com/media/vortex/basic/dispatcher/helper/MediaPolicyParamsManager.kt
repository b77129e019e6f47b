/*
 * In-memory store of per-position strategy values; start indexes are keyed by position and policy,
 * prices by policy alone.
 */
package com.media.vortex.basic.dispatcher.helper

import java.util.concurrent.ConcurrentHashMap

/**
 * 广告位策略参数：动态流量的起始位置及策略成交价格
 */
object MediaPolicyParamsManager {

    private val startIndexes = ConcurrentHashMap<String, Int>()

    private val pricePolicies = ConcurrentHashMap<String, Int>()

    fun saveStartIndex(positionId: String, policyId: String, index: Int) {
        // Position p1 and policy x give the key p1_x; a later save for the same pair overwrites
        // it.
        startIndexes["${positionId}_$policyId"] = index
    }

    /** 下次动态流量的起始位置，未保存时为-1 */
    fun loadStartIndex(positionId: String, policyId: String): Int = startIndexes["${positionId}_$policyId"] ?: -1

    fun savePricePolicy(policyId: String, price: Int) {
        pricePolicies[policyId] = price
    }
}
