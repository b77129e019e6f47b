// Stand-in for the CSJ/GroMore full-screen video ad: the own placeholder, or the ad of the custom network adapter that won the load.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.mediation.bridge.custom.MediationCustomBaseLoader;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.fullvideo.MediationCustomFullVideoLoader;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.interstitial.MediationCustomInterstitialLoader;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationFullScreenManager;

import java.util.HashMap;
import java.util.Map;

public class TTFullScreenVideoAd {
    private final MediationCustomBaseLoader custom;
    private final MediationFullScreenManager manager;
    private final Map<String, Object> mediaExtraInfo = new HashMap<>();
    private final long expirationTimestamp = System.currentTimeMillis() + 30 * 60 * 1000L;
    private FullScreenVideoAdInteractionListener listener;

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    TTFullScreenVideoAd(String codeId, int price, String network, MediationCustomBaseLoader custom) {
        this.custom = custom;
        manager = new MediationFullScreenManager(new MediationAdEcpmInfo(String.valueOf(price), StandInConfig.bidding ? 1 : 2, network, codeId));
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * The listener is dropped here because no downloads happen; the real SDK reports app download
     * progress to it.
     */
    public void setDownloadListener(TTAppDownloadListener downloadListener) {
    }

    public MediationFullScreenManager getMediationManager() {
        return manager;
    }

    public Map<String, Object> getMediaExtraInfo() {
        if (custom != null && custom.getMediaExtraInfo() != null) mediaExtraInfo.putAll(custom.getMediaExtraInfo());
        return mediaExtraInfo;
    }

    public long getExpirationTimestamp() {
        return expirationTimestamp;
    }

    public void showFullScreenVideoAd(Activity activity) {
        if (custom == null) {
            StandInAdView.showOver(activity, "全屏视频广告", this::shown, () -> listener.onAdVideoBarClick(), () -> listener.onAdClose());
            return;
        }
        custom.setEventListener(event -> {
            switch (event) {
                case "show": shown(); break;
                case "click": listener.onAdVideoBarClick(); break;
                case "complete": listener.onVideoComplete(); break;
                case "skip": listener.onSkippedVideo(); break;
                case "close": listener.onAdClose(); break;
                default: break;
            }
        });
        if (custom instanceof MediationCustomFullVideoLoader) ((MediationCustomFullVideoLoader) custom).showAd(activity);
        if (custom instanceof MediationCustomInterstitialLoader) ((MediationCustomInterstitialLoader) custom).showAd(activity);
    }

    private void shown() {
        manager.shown();
        listener.onAdShow();
    }
}
