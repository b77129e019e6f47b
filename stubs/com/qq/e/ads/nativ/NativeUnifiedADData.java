// Stand-in for the GDT (YLH) ad SDK's native ad: StandInConfig's material; exposed once its container is on screen, clicked through the bound views.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.StandInAdView;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.StandInConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativeUnifiedADData {
    private final int price;
    private final Map<String, Object> extraInfo = new HashMap<>();
    private NativeADEventListener listener;
    private boolean valid = true;
    private boolean exposed;

    NativeUnifiedADData(int price) {
        this.price = price;
    }

    public String getTitle() {
        return StandInConfig.title;
    }

    public String getDesc() {
        return StandInConfig.description;
    }

    public String getIconUrl() {
        return StandInConfig.imageUrl;
    }

    public String getImgUrl() {
        return StandInConfig.imageUrl;
    }

    public List<String> getImgList() {
        return new ArrayList<>(Collections.singletonList(StandInConfig.imageUrl));
    }

    public String getButtonText() {
        return StandInConfig.buttonText;
    }

    /**
     * Fixed at false, while GDT gives true for ads that download an app.
     */
    public boolean isAppAd() {
        return false;
    }

    public int getAdPatternType() {
        return StandInConfig.adPatternType;
    }

    public NativeUnifiedADAppMiitInfo getAppMiitInfo() {
        return null;
    }

    public int getECPM() {
        return price;
    }

    public boolean isValid() {
        return valid;
    }

    public Map<String, Object> getExtraInfo() {
        return extraInfo;
    }

    public void setNativeAdEventListener(NativeADEventListener listener) {
        this.listener = listener;
    }

    /**
     * logoParams is ignored; GDT places its ad logo in the container with them.
     */
    public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams logoParams, List<View> clickViews, List<View> creativeViews) {
        View.OnClickListener click = v -> {
            if (listener != null) listener.onADClicked();
        };
        for (View view : clickViews) view.setOnClickListener(click);
        if (creativeViews != null) for (View view : creativeViews) view.setOnClickListener(click);
        if (container == null) return;
        StandInAdView.onceAttached(container, this::expose);
    }

    private void expose() {
        if (exposed || listener == null) return;
        exposed = true;
        listener.onADExposed();
    }

    /**
     * Reports init and ready at once and plays nothing, where GDT plays the video in mediaView.
     */
    public void bindMediaView(MediaView mediaView, VideoOption option, NativeADMediaListener mediaListener) {
        if (mediaListener == null) return;
        mediaListener.onVideoInit();
        mediaListener.onVideoReady();
    }

    public void setVideoMute(boolean mute) {
    }

    public void resumeVideo() {
    }

    public void sendWinNotification(Map<String, Object> map) {
        extraInfo.put("win_notice", map);
    }

    public void sendLossNotification(Map<String, Object> map) {
        extraInfo.put("loss_notice", map);
    }

    public void destroy() {
        valid = false;
    }
}
