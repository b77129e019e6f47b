package cn.almenex.vortex.basic.display;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.almenex.vortex.basic.info.MediaAdBase;
import cn.almenex.vortex.basic.info.MediaMaterial;
import cn.almenex.vortex.basic.info.MediaVideoInfo;

import com.media.vortex.basic.bridge.listener.VortexMediaDownloadListener;
import com.media.vortex.basic.bridge.listener.VortexMediaVideoPlayListener;

import java.util.HashMap;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Ad combining material, video state and base lifecycle. It can be shown either into a ViewGroup
 * or over an Activity, through show. registerClickViews takes the container, an
 * optional FrameLayout, the click views and extra views. Click callbacks receive a String and a
 * HashMap, and close callbacks receive a Boolean.
 */
public interface DisplayMediaAd extends MediaMaterial, MediaVideoInfo, MediaAdBase {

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
     * 注册下载监听
     */
    void setDownloadListener(@NotNull VortexMediaDownloadListener listener);

    /**
     * 注册播放监听
     */
    void setVideoPlayListener(@NotNull VortexMediaVideoPlayListener listener);

    /**
     * 注册视图点击事件
     */
    void registerClickViews(@NotNull ViewGroup viewGroup, @Nullable FrameLayout frameLayout, @NotNull List<? extends View> clickViews, @NotNull List<? extends View> extraViews);

    /**
     * 注册点击回调
     */
    void registerClickCallback(@Nullable Function2<? super String, ? super HashMap<String, Object>, Unit> callback);

    /**
     * 获取点击回调
     */
    @Nullable
    Function2<String, HashMap<String, Object>, Unit> getClickCallback();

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
     * 注册事件回调
     */
    void registerEventCallback(@Nullable Function1<? super HashMap<String, Object>, Unit> callback);

    /**
     * 获取事件回调
     */
    @Nullable
    Function1<HashMap<String, Object>, Unit> getEventCallback();

    /**
     * 是否展示中
     */
    boolean isShowing();
}
