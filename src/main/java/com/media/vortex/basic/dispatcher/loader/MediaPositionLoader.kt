/*
 * Loads one ad position: load() reads the saved dynamic start index and the cache price floor from
 * shared managers, walks the position's tactics in ascending index order, sets the Bidding tactic
 * aside and collects the rest into validTacticsConfigList, then hands off to startPositionLoad in
 * MediaBasicLoader. Each platform request comes back through requestPlatform.
 */
package com.media.vortex.basic.dispatcher.loader

import android.app.Activity
import cn.almenex.vortex.basic.callback.MediaResultCallback
import cn.almenex.vortex.basic.info.MediaAdBase
import cn.almenex.vortex.basic.loader.MediaRequestCallback
import com.media.vortex.basic.IPlatform
import com.media.vortex.basic.bean.MediaPositionConfig
import com.media.vortex.basic.bean.log.MediaPositionLog
import com.media.vortex.basic.bean.params.SlotRequestParams
import com.media.vortex.basic.dispatcher.helper.MediaPolicyParamsManager
import com.media.vortex.basic.dispatcher.manager.MediaCacheManager

/**
 * 按广告位配置加载广告：Bidding 策略与瀑布流并行，其余策略按位置依次执行
 */
class MediaPositionLoader(
    activity: Activity,
    positionConfig: MediaPositionConfig,
    mediaResultCallback: MediaResultCallback<MediaAdBase>
) : MediaBasicLoader<MediaAdBase>(activity, positionConfig, MediaPositionLog(positionConfig.positionId), mediaResultCallback) {

    fun load(slotRequestParams: SlotRequestParams) {
        // 动态流量模式下从上次保存的起始位置开始执行并行策略
        if (positionConfig.dynamicModeSwitch) {
            dynamicStartIndex = MediaPolicyParamsManager.loadStartIndex(positionConfig.positionId, positionConfig.policyId)
            // A missing saved index loads as -1, so dynamicInitialState is true only when nothing
            // was saved for this position and policy.
            dynamicInitialState = dynamicStartIndex < 0
        }
        // 高价值缓存模式下低于缓存最高价的代码位不再请求
        interventionPrice = MediaCacheManager.checkPositionMediaCachePrice(positionConfig.positionId)
        for (tacticsConfig in positionConfig.tacticsConfigList.sortedBy { it.tacticsIndex }) {
            when {
                // With several Bidding tactics, the one with the highest index is kept, because
                // later assignments in the ascending sort overwrite earlier ones.
                tacticsConfig.tacticsType == "Bidding" -> biddingTactics = tacticsConfig
                // With a start index of 2, Parallel tactics at indexes 0 and 1 are dropped; with
                // -1 none are.
                tacticsConfig.tacticsType == "Parallel" && tacticsConfig.tacticsIndex < dynamicStartIndex -> continue
                else -> validTacticsConfigList.add(tacticsConfig)
            }
        }
        startPositionLoad(slotRequestParams)
    }

    override fun requestPlatform(iPlatform: IPlatform, requestCallback: MediaRequestCallback<MediaAdBase>) {
        iPlatform.requestMedia(requestCallback)
    }
}
