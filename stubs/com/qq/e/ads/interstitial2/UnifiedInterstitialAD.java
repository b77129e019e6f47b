// Stand-in for the GDT (YLH) ad SDK's interstitial: answers at its slot's price from the ad server (server.AdServers) or with no fill, shows a placeholder over the activity.
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.StandInAdView;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.StandInConfig;
import com.qq.e.comm.util.AdError;

import server.AdServers;

import java.util.HashMap;
import java.util.Map;

public class UnifiedInterstitialAD {
    private final String posId;
    private final UnifiedInterstitialADListener listener;
    private final Map<String, Object> extraInfo = new HashMap<>();
    private Integer price;
    private boolean loaded;
    private boolean shown;

    public UnifiedInterstitialAD(Context context, String posId, UnifiedInterstitialADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    /**
     * The option is ignored in this stub; GDT applies it to the interstitial's video.
     */
    public void setVideoOption(VideoOption option) {
    }

    public void loadAD() {
        AdServers.askPrice("YLH", posId, answer -> {
            price = answer;
            if (price == null) {
                listener.onNoAD(AdError.noFill(posId));
                return;
            }
            loaded = true;
            listener.onADReceive();
            listener.onRenderSuccess();
        });
    }

    /**
     * Loads the same placeholder as loadAD, where GDT loads a full-screen interstitial instead.
     */
    public void loadFullScreenAD() {
        loadAD();
    }

    public int getECPM() {
        return price == null ? -1 : price;
    }

    public boolean isValid() {
        return loaded && !shown;
    }

    public void show(Activity activity) {
        if (!isValid()) return;
        shown = true;
        listener.onADOpened();
        StandInAdView.showOver(activity, "插屏广告", listener::onADExposure, listener::onADClicked, listener::onADClosed);
    }

    public void showFullScreenAD(Activity activity) {
        show(activity);
    }

    public Map<String, Object> getExtraInfo() {
        return extraInfo;
    }

    public void sendWinNotification(Map<String, Object> map) {
        extraInfo.put("win_notice", map);
    }

    public void sendLossNotification(Map<String, Object> map) {
        extraInfo.put("loss_notice", map);
    }

    public void destroy() {
        loaded = false;
    }
}
