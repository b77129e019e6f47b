/*
 * Callback pair for a listener action: one signals completion, the other passes a reward that may
 * be null.
 */
package com.torbebex.reader.manager.listener

import com.mitabex.basic.model.DoubleRewardBean

interface ListenerActionCallback {

    fun onComplete()

    fun onReward(reward: DoubleRewardBean?)
}
