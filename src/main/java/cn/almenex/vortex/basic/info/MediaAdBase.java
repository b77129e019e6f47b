package cn.almenex.vortex.basic.info;

import com.media.vortex.basic.bean.MediaSlotConfig;
import com.media.vortex.basic.bean.bidding.BiddingFailedData;
import com.media.vortex.basic.bean.bidding.BiddingSuccessData;

import java.util.HashMap;
import java.util.Map;

import cn.almenex.vortex.basic.loader.MediaLoaderParams;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base contract shared by DisplayMediaAd, FlowMediaAd and PopupMediaAd. setBiddingListener takes
 * the same MediaLoaderParams type that getBiddingInfo returns. getECPM and getSortIndex are plain
 * ints. Expose, click and close callbacks are nullable both when set and when read, so callers must
 * null-check before invoking them. Placement id and ad id are declared non-null.
 */
public interface MediaAdBase {

    /**
     * 广告位ID
     */
    @NotNull
    String getPlacementId();

    /**
     * 是否准备好了
     */
    boolean isReady();

    /**
     * 设置自动播放标识
     */
    void setAutoPlay(boolean autoPlay);

    /**
     * 设置静音播放标识
     */
    void setMuted2(boolean isMuted);

    /**
     * 扩展数据
     */
    @Nullable
    Map<String, Object> getExtras();

    /**
     * 广告位配置
     */
    @Nullable
    MediaSlotConfig getSlotConfig();

    /**
     * 广告ID
     */
    @NotNull
    String getAdId();

    /**
     * 排序索引
     */
    int getSortIndex();

    /**
     * eCPM价格
     */
    int getECPM();

    /**
     * 设置上报参数
     */
    void setReportParams(@NotNull HashMap<String, Object> params);

    /**
     * 设置竞价参数
     */
    void setBiddingParams(@NotNull HashMap<String, Object> params);

    /**
     * 获取竞价信息
     */
    @NotNull
    MediaLoaderParams getBiddingInfo();

    /**
     * 设置竞价信息
     */
    void setBiddingListener(@NotNull MediaLoaderParams listener);

    /**
     * 竞价失败
     */
    void onBiddingFailed(@NotNull BiddingFailedData failedData);

    /**
     * 竞价成功
     */
    void onBiddingSuccess(@NotNull BiddingSuccessData successData);

    /**
     * 是否竞价成功
     */
    boolean isBiddingSuccess();

    /**
     * 是否已过期
     */
    boolean isExpired();
    /**
     * 设置曝光回调
     */
    void setExposeCallback(@Nullable Function0<Unit> callback);

    /**
     * 设置点击回调
     */
    void setClickCallback(@Nullable Function0<Unit> callback);

    /**
     * 设置关闭回调
     */
    void setCloseCallback(@Nullable Function0<Unit> callback);

    /**
     * 获取曝光回调
     */
    @Nullable
    Function0<Unit> getOnExpose();

    /**
     * 获取点击回调
     */
    @Nullable
    Function0<Unit> getOnClick();

    /**
     * 获取关闭回调
     */
    @Nullable
    Function0<Unit> getOnClose();

    /**
     * 素材是否可点击
     */
    boolean isClickable();

    /**
     * 触发素材曝光
     */
    void reportExposure();

    /**
     * 销毁
     */
    void destroy();
}
