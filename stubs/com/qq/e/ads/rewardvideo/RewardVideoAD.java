// Stand-in for the GDT (YLH) ad SDK's reward video: answers at its slot's price from the ad server (server.AdServers) or with no fill; a shown video rewards only once it has played StandInConfig.videoMillis.
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.StandInAdView;
import com.qq.e.comm.StandInConfig;
import com.qq.e.comm.util.AdError;

import server.AdServers;

import java.util.HashMap;
import java.util.Map;

public class RewardVideoAD {
    private final String posId;
    private final RewardVideoADListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Object> extraInfo = new HashMap<>();
    private final Runnable complete = this::complete;
    private ServerSideVerificationOptions options;
    private Integer price;
    private boolean loaded;
    private boolean shown;

    /**
     * volumeOn is ignored; GDT uses it to start the video with sound on or off.
     */
    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener, boolean volumeOn) {
        this.posId = posId;
        this.listener = listener;
    }

    public void setServerSideVerificationOptions(ServerSideVerificationOptions options) {
        this.options = options;
    }

    public void loadAD() {
        AdServers.askPrice("YLH", posId, answer -> {
            price = answer;
            if (price == null) {
                listener.onError(AdError.noFill(posId));
                return;
            }
            loaded = true;
            listener.onADLoad();
            listener.onVideoCached();
        });
    }

    public int getECPM() {
        return price == null ? -1 : price;
    }

    public boolean isValid() {
        return loaded;
    }

    public boolean hasShown() {
        return shown;
    }

    /**
     * Shows a placeholder over the activity instead of a video; its exposure starts the
     * videoMillis timer.
     */
    public void showAD(Activity activity) {
        if (!loaded || shown) return;
        shown = true;
        StandInAdView.showOver(activity, "激励视频广告", () -> {
            listener.onADShow();
            listener.onADExpose();
            handler.postDelayed(complete, StandInConfig.videoMillis);
        }, listener::onADClick, () -> {
            handler.removeCallbacks(complete);
            listener.onADClose();
        });
    }

    private void complete() {
        listener.onVideoComplete();
        Map<String, Object> reward = new HashMap<>();
        reward.put("transId", posId + "_" + System.currentTimeMillis());
        if (options != null) reward.put("userId", options.getUserId());
        listener.onReward(reward);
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
}
