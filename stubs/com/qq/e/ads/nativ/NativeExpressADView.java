// Stand-in for the GDT (YLH) ad SDK's rendered express ad: a placeholder view reporting exposure, click and close.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.StandInAdView;
import com.qq.e.comm.StandInConfig;
import com.qq.e.comm.pi.AdData;

import java.util.HashMap;
import java.util.Map;

public class NativeExpressADView extends StandInAdView {
    private final int price;
    private final NativeExpressAD.NativeExpressADListener listener;
    private final Map<String, Object> extraInfo = new HashMap<>();
    private NativeExpressMediaListener mediaListener;

    NativeExpressADView(Context context, int price, NativeExpressAD.NativeExpressADListener listener, NativeExpressADView[] self) {
        super(context, StandInConfig.title, () -> listener.onADExposure(self[0]), () -> listener.onADClicked(self[0]),
                () -> listener.onADClosed(self[0]));
        self[0] = this;
        this.price = price;
        this.listener = listener;
    }

    public int getECPM() {
        return price;
    }

    public AdData getBoundData() {
        return new AdData(StandInConfig.adPatternType);
    }

    public Map<String, Object> getExtraInfo() {
        return extraInfo;
    }

    /**
     * Always reports success on the main thread; GDT's render can end in onRenderFail.
     */
    public void render() {
        new Handler(Looper.getMainLooper()).post(() -> listener.onRenderSuccess(this));
    }

    public void preloadVideo() {
    }

    /**
     * Kept but never called, where GDT reports the video's events to it.
     */
    public void setMediaListener(NativeExpressMediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public void sendWinNotification(Map<String, Object> map) {
        extraInfo.put("win_notice", map);
    }

    public void sendLossNotification(Map<String, Object> map) {
        extraInfo.put("loss_notice", map);
    }

    public void destroy() {
        removeAllViews();
    }
}
