/*
 * Defines an ad shown only over an Activity. It has base lifecycle and video state but no material
 * fields, and its click, close and event callbacks are each registered and read back through
 * paired methods.
 */
package cn.almenex.vortex.basic.popup;

import android.app.Activity;

import cn.almenex.vortex.basic.info.MediaAdBase;
import cn.almenex.vortex.basic.info.MediaVideoInfo;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Click callbacks take a String and a HashMap, close callbacks take a Boolean, and event callbacks
 * take a HashMap. Registration accepts null and every getter may return null.
 */
public interface PopupMediaAd extends MediaAdBase, MediaVideoInfo {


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
     * 展示广告内容
     */
    void show(@NotNull Activity activity);

    /**
     * 是否展示中
     */
    boolean isShowing();
}
