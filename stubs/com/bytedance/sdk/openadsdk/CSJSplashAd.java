// Stand-in for the CSJ/GroMore ad SDK's splash ad: a placeholder view that reports show, click and close, or the
// splash of the custom network adapter that won the load, shown in the splash view.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.mediation.bridge.custom.splash.MediationCustomSplashLoader;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationSplashManager;

import java.util.HashMap;
import java.util.Map;

public class CSJSplashAd {
    private final MediationSplashManager manager;
    private final Map<String, Object> mediaExtraInfo = new HashMap<>();
    private final View splashView;
    private SplashAdListener listener;
    private boolean closed;

    public interface SplashAdListener {
        void onSplashAdShow(CSJSplashAd ad);

        void onSplashAdClick(CSJSplashAd ad);

        void onSplashAdClose(CSJSplashAd ad, int closeType);
    }

    CSJSplashAd(Context context, String codeId, int price, String network, MediationCustomSplashLoader custom) {
        manager = new MediationSplashManager(new MediationAdEcpmInfo(String.valueOf(price), StandInConfig.bidding ? 1 : 2, network, codeId));
        if (custom == null) {
            splashView = new StandInAdView(context, "开屏广告", this::onShown,
                    () -> { if (listener != null) listener.onSplashAdClick(this); }, () -> close(1));
            return;
        }
        if (custom.getMediaExtraInfo() != null) mediaExtraInfo.putAll(custom.getMediaExtraInfo());
        FrameLayout frame = new FrameLayout(context);
        splashView = frame;
        custom.setEventListener(event -> {
            switch (event) {
                case "show": manager.shown(); if (listener != null) listener.onSplashAdShow(this); break;
                case "click": if (listener != null) listener.onSplashAdClick(this); break;
                case "close": close(1); break;
                default: break;
            }
        });
        StandInAdView.onceAttached(frame, () -> custom.showAd(frame));
    }

    private void onShown() {
        manager.shown();
        if (listener != null) listener.onSplashAdShow(this);
        if (StandInConfig.splashMillis > 0) splashView.postDelayed(() -> close(2), StandInConfig.splashMillis);
    }

    private void close(int closeType) {
        if (closed) return;
        closed = true;
        if (listener != null) listener.onSplashAdClose(this, closeType);
    }

    public View getSplashView() {
        return splashView;
    }

    public MediationSplashManager getMediationManager() {
        return manager;
    }

    public Map<String, Object> getMediaExtraInfo() {
        return mediaExtraInfo;
    }

    public void setSplashAdListener(SplashAdListener listener) {
        this.listener = listener;
    }

    /**
     * Ignored here; the real splash ad reports app-download progress to this listener.
     */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }
}
