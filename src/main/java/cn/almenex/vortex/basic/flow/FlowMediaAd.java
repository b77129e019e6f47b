/*
 * Declares what a feed-style ad exposes to callers. It combines material text and images, video
 * playback state, base lifecycle and bidding, and the improve hooks from ImproveAdHost. On top of
 * these it adds a flow task and ID, target-view registration, download and play listeners, a close
 * callback, and show overloads for a ViewGroup or an Activity. It fixes only signatures and
 * nullability and leaves call order to implementations.
 */
package cn.almenex.vortex.basic.flow;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.almenex.vortex.basic.improve.ImproveAdHost;
import cn.almenex.vortex.basic.info.MediaAdBase;
import cn.almenex.vortex.basic.info.MediaMaterial;
import cn.almenex.vortex.basic.info.MediaVideoInfo;

import com.media.vortex.basic.bridge.listener.VortexMediaDownloadListener;
import com.media.vortex.basic.bridge.listener.VortexMediaVideoPlayListener;
import com.media.vortex.basic.bridge.task.VortexFlowMediaTask;

import java.util.HashMap;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * getFlowTask, getFlowId and getExtraParams may return null, so callers check before use.
 * registerTargetView accepts a null FrameLayout but needs a non-null target view and click list.
 */
public interface FlowMediaAd extends MediaMaterial, ImproveAdHost, MediaVideoInfo, MediaAdBase {

    /**
     * 获取流任务
     */
    @Nullable
    VortexFlowMediaTask getFlowTask();

    /**
     * 获取流标识
     */
    @Nullable
    String getFlowId();

    /**
     * 注册视图点击事件
     */
    void registerTargetView(@NotNull ViewGroup viewGroup, @Nullable FrameLayout frameLayout, @NotNull View targetView, @NotNull List<? extends View> clickViews);

    /**
     * 注册下载监听
     */
    void setDownloadListener(@NotNull VortexMediaDownloadListener listener);

    /**
     * 注册播放监听
     */
    void setVideoPlayListener(@NotNull VortexMediaVideoPlayListener listener);

    /**
     * 注册关闭回调
     */
    void registerCloseCallback(@Nullable Function1<? super Boolean, Unit> callback);

    /**
     * 获取关闭回调
     */
    @Nullable
    Function1<Boolean, Unit> getCloseCallback();

    /**
     * 是否加载完成
     */
    boolean isFlowLoaded();

    /**
     * 展示广告内容
     */
    void show(@NotNull ViewGroup viewGroup);

    /**
     * 展示广告内容
     */
    void show(@NotNull Activity activity);

    /**
     * 恢复播放
     */
    void resume();

    /**
     * 是否展示中
     */
    boolean isShowing();

    /**
     * 获取扩展参数
     */
    @Nullable
    HashMap<String, Object> getExtraParams();

}
