/*
 * Describes the creative content of an ad: text fields, an image URL list, a media view, an int
 * type and image mode, enum read, display and action types, link targets and the raw object behind
 * them. DisplayMediaAd and FlowMediaAd inherit it, while PopupMediaAd does not.
 */
package cn.almenex.vortex.basic.info;

import android.view.View;

import com.media.vortex.basic.bridge.bean.VortexMediaActionType;
import com.media.vortex.basic.bridge.bean.VortexMediaDisplayType;
import com.media.vortex.basic.bridge.bean.VortexMediaReadType;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Title, description, icon, source and the three enum types are declared non-null. App name,
 * publisher, version, label, logo, button text, image list, media view, deeplink, action URL and
 * raw data may be null and need checks.
 */
public interface MediaMaterial {

    /**
     * 应用名称
     */
    @Nullable
    String getAppName();

    /**
     * 发行者
     */
    @Nullable
    String getPublisher();

    /**
     * 版本名
     */
    @Nullable
    String getVersionName();

    /**
     * 广告标签
     */
    @Nullable
    String getAdLabel();

    /**
     * 广告Logo
     */
    @Nullable
    String getAdLogo();

    /**
     * 广告标题
     */
    @NotNull
    String getTitle();

    /**
     * 广告描述
     */
    @NotNull
    String getDescription();

    /**
     * 广告图标
     */
    @NotNull
    String getIcon();

    /**
     * 行动按钮文案
     */
    @Nullable
    String getButtonText();

    /**
     * 图片地址列表
     */
    @Nullable
    ArrayList<String> getImageList();

    /**
     * 素材媒体视图
     */
    @Nullable
    View getMediaView();

    /**
     * 素材类型
     */
    int getAdType();

    /**
     * 素材来源
     */
    @NotNull
    String getSource();

    /**
     *  图片展示模式
     */
    int getImageMode();

    /**
      * 读取类型
     */
    @NotNull
    VortexMediaReadType getReadType();

    /**
     * 展示类型
     */
    @NotNull
    VortexMediaDisplayType getDisplayType();

    /**
     * 行动类型
     */
    @NotNull
    VortexMediaActionType getActionType();

    /**
     * deeplink地址
     */
    @Nullable
    String getDeeplink();

    /**
     * 行动地址
     */
    @Nullable
    String getActionUrl();

    /**
     * 原生数据
     */
    @Nullable
    Object getRawData();

}
