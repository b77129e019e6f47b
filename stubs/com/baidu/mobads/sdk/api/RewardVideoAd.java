// Stand-in for the Baidu ad SDK's reward video: answers at its slot's price from the ad server (server.AdServers) or with no fill; a shown video covers the activity the user sees, as the SDK's own screen would, and rewards only once it has played StandInConfig.videoMillis.
package com.baidu.mobads.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.bytedance.sdk.openadsdk.StandInAdView;

import server.AdServers;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class RewardVideoAd {
    private final Context context;
    private final String adPlaceId;
    private final RewardVideoAdListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable complete = this::complete;
    private String userId;
    private String extraInfo;
    private Integer price;
    private boolean loaded;
    private boolean shown;
    private long shownAt;

    public interface RewardVideoAdListener {
        void onAdLoaded();

        void onAdFailed(String message);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void onAdShow();

        void onAdClick();

        void onAdSkip(float playScale);

        void playCompletion();

        void onAdClose(float playScale);

        void onRewardVerify(boolean rewardVerify, Map<String, Object> extraParams);
    }

    public RewardVideoAd(Context context, String adPlaceId, RewardVideoAdListener listener, boolean useSurfaceView) {
        this.context = context;
        this.adPlaceId = adPlaceId;
        this.listener = listener;
        StandInAdView.watchActivities(context);
    }

    /**
     * App sid, skip dialog and bid floor are ignored here, like the constructor's useSurfaceView,
     * whereas the SDK applies them.
     */
    public void setAppSid(String appSid) {
    }

    public void setShowDialogOnSkip(boolean show) {
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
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
            listener.onAdLoaded();
            // The video is reported as downloaded at once, with no download taking place;
            // onVideoDownloadFailed is never called, though the SDK can report it.
            listener.onVideoDownloadSuccess();
        });
    }

    public String getECPMLevel() {
        return price == null ? "" : String.valueOf(price);
    }

    public boolean isReady() {
        return loaded && !shown;
    }

    public void show() {
        Activity activity = StandInAdView.visibleActivity(context);
        if (!isReady() || activity == null) return;
        shown = true;
        StandInAdView.showOver(activity, "激励视频广告", () -> {
            shownAt = SystemClock.uptimeMillis();
            listener.onAdShow();
            handler.postDelayed(complete, StandInConfig.videoMillis);
        }, listener::onAdClick, () -> {
            float playScale = StandInConfig.videoMillis <= 0 ? 1f
                    : Math.min(1f, (SystemClock.uptimeMillis() - shownAt) / (float) StandInConfig.videoMillis);
            if (handler.hasCallbacks(complete)) {
                handler.removeCallbacks(complete);
                listener.onAdSkip(playScale);
            }
            listener.onAdClose(playScale);
        });
    }

    private void complete() {
        listener.playCompletion();
        Map<String, Object> extra = new HashMap<>();
        extra.put("userId", userId);
        extra.put("extraInfo", extraInfo);
        listener.onRewardVerify(true, extra);
    }

    public void biddingSuccess(LinkedHashMap<String, Object> params, BiddingListener biddingListener) {
        biddingListener.onBiddingResult(true, "", null);
    }

    public void biddingFail(LinkedHashMap<String, Object> params, BiddingListener biddingListener) {
        biddingListener.onBiddingResult(true, "", null);
    }
}
