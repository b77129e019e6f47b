/*
 * Keeps the new-user guide's progress as integers in the ParamsHelper store named DT_NewUserGuide,
 * one value for the overall step and one for each guide area's stage, which callers move forward
 * through the setters. Only the withdraw stage decides whether the guide is over: isFinished and
 * isGuiding read nothing else.
 */
package com.torbebex.reader.helper

import com.torbebex.basic.utils.params.helper.ParamsHelper

/**
 * 新手引导进度（持久化）：签到 -> 金币兑换 -> 提现，提现引导关闭后引导结束；各阶段分别记录
 */
object NewUserGuideHelper {

    private val paramsHelper = ParamsHelper("DT_NewUserGuide")

    private val guideStep = paramsHelper.ParamsInt("guide_step", 1)
    private val guideStage = paramsHelper.ParamsInt("guide_stage", 1)
    private val homeGuideStage = paramsHelper.ParamsInt("home_guide_stage", 1)
    private val coinGuideStage = paramsHelper.ParamsInt("coin_guide_stage", 1)
    /**
     * Unlike the other values this one defaults to 0, so a fresh install keeps guiding until
     * setWithdrawGuideStage is called with 1 or more.
     */
    private val withdrawGuideStage = paramsHelper.ParamsInt("withdraw_guide_stage", 0)

    /**
     * 提现引导已关闭
     */
    val isFinished: Boolean
        get() = withdrawGuideStage.value >= 1

    /**
     * True for any withdraw stage below 1, including the default 0.
     */
    fun isGuiding() = !isFinished

    fun getGuideStep() = guideStep.value

    fun setGuideStep(step: Int) {
        guideStep.value = step
    }

    fun getGuideStage() = guideStage.value

    fun setGuideStage(stage: Int) {
        guideStage.value = stage
    }

    fun getHomeGuideStage() = homeGuideStage.value

    fun getCoinGuideStage() = coinGuideStage.value

    fun setCoinGuideStage(stage: Int) {
        coinGuideStage.value = stage
    }

    fun setWithdrawGuideStage(stage: Int) {
        withdrawGuideStage.value = stage
    }
}
