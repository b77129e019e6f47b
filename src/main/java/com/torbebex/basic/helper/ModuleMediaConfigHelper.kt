package com.torbebex.basic.helper

import com.mitabex.basic.model.ModuleMediaConfig

/**
 * The ad module's configuration; defaults until the server's copy is set.
 */
object ModuleMediaConfigHelper {

    var config = ModuleMediaConfig()

    fun rewardUnitId() = config.unlockMixedPositionId

    fun rewardVideoLimit() = config.commonDialogMaxDoubleLimit

    fun getTaskPackages(): List<String>? = config.taskMaterialPackages

    fun getLockDurationConfig() = config.littleVideoDrawFeedPriceLockMap

    fun getYlhRewardTaskConfig() = config.taskCenterRewardTaskConfigYLH

    fun getBqtRewardTaskConfig() = config.taskCenterRewardTaskConfigBQT

    fun getCsjRewardTaskConfig() = config.taskCenterRewardTaskConfigCSJ

    fun getMergeRewardTaskConfig() = config.taskCenterRewardTaskConfigMarge

    fun rewardTaskConfig() = config.commonYLHRewardTaskConfig
}
