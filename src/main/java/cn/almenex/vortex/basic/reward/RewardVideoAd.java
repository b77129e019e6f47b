package cn.almenex.vortex.basic.reward;

import android.app.Activity;

import cn.almenex.vortex.basic.info.MediaAdBase;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reward video ad, shown over an Activity. The availability listener receives the reward
 * verification once the video has been watched far enough to earn the reward.
 */
public interface RewardVideoAd extends MediaAdBase {

    /**
     * 展示广告内容
     */
    void show(@NotNull Activity activity);

    /**
     * 注册奖励回调
     */
    void setAvailabilityListener(@Nullable Function1<? super Boolean, Unit> listener);

    /**
     * 获取奖励回调
     */
    @Nullable
    Function1<Boolean, Unit> getAvailabilityListener();
}
