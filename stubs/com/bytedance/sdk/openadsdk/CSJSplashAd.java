// Stand-in for the CSJ/GroMore ad SDK's splash ad: a placeholder view that reports show, click and close.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationSplashManager;

import java.util.HashMap;
import java.util.Map;

public class CSJSplashAd {
    private final MediationSplashManager manager;
    private final Map<String, Object> mediaExtraInfo = new HashMap<>();
    private final StandInAdView splashView;
    private SplashAdListener listener;
    private boolean closed;

    public interface SplashAdListener {
        void onSplashAdShow(CSJSplashAd ad);

        void onSplashAdClick(CSJSplashAd ad);

        void onSplashAdClose(CSJSplashAd ad, int closeType);
    }

    CSJSplashAd(Context context, String codeId, int price) {
        manager = new MediationSplashManager(new MediationAdEcpmInfo(String.valueOf(price), StandInConfig.bidding ? 1 : 2, "pangle", codeId));
        splashView = new StandInAdView(context, "开屏广告", this::onShown,
                () -> { if (listener != null) listener.onSplashAdClick(this); }, () -> close(1));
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

    public void setDownloadListener(TTAppDownloadListener listener) {
    }
}
