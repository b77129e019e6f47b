// Stand-in for the Baidu ad SDK splash ad: answers at its slot's price from the ad server (server.AdServers) or with no fill, shows a placeholder view.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.StandInAdView;

import server.AdServers;

import java.util.LinkedHashMap;

public class SplashAd {
    private final Context context;
    private final String adPlaceId;
    private final SplashInteractionListener listener;
    private Integer price;
    private boolean loaded;
    private boolean shown;
    private boolean closed;

    public SplashAd(Context context, String adPlaceId, RequestParameters parameters, SplashInteractionListener listener) {
        this.context = context;
        this.adPlaceId = adPlaceId;
        this.listener = listener;
    }

    /**
     * App sid, bid floor and the constructor's request parameters are ignored here, whereas the
     * SDK uses them.
     */
    public void setAppSid(String appSid) {
    }

    public void setBidFloor(int bidFloor) {
    }

    public void load() {
        AdServers.askPrice("BQT", adPlaceId, answer -> {
            price = answer;
            if (price == null) {
                listener.onAdFailed("no fill: " + adPlaceId);
                return;
            }
            loaded = true;
            listener.onADLoaded();
            // Caching is reported successful at once; the SDK can instead call onAdCacheFailed,
            // which this stub never does.
            listener.onAdCacheSuccess();
        });
    }

    public String getECPMLevel() {
        return price == null ? "" : String.valueOf(price);
    }

    public boolean isReady() {
        return loaded && !shown;
    }

    public void show(ViewGroup container) {
        if (!loaded) return;
        StandInAdView view = new StandInAdView(context, "开屏广告", () -> {
            shown = true;
            listener.onAdPresent();
            listener.onAdExposed();
        }, listener::onAdClick, () -> close(true));
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (StandInConfig.splashMillis > 0) view.postDelayed(() -> close(false), StandInConfig.splashMillis);
    }

    private void close(boolean skip) {
        if (closed) return;
        closed = true;
        if (skip) listener.onAdSkip(); else listener.onAdDismissed();
    }

    public void biddingSuccess(LinkedHashMap<String, Object> params, BiddingListener biddingListener) {
        biddingListener.onBiddingResult(true, "", null);
    }

    public void biddingFail(LinkedHashMap<String, Object> params, BiddingListener biddingListener) {
        biddingListener.onBiddingResult(true, "", null);
    }

    public void destroy() {
        loaded = false;
    }
}
