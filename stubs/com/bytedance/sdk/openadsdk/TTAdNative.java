// Stand-in for the CSJ/GroMore ad SDK's loader: the own ad at the code id's price from the ad server (server.AdServers)
// and the custom adapters it names for the loaded ad type bid (StandInWaterfall); the highest answers, or no fill.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import com.bytedance.sdk.openadsdk.mediation.bridge.custom.fullvideo.MediationCustomFullVideoLoader;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.interstitial.MediationCustomInterstitialLoader;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.native_ad.MediationCustomNativeLoader;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.splash.MediationCustomSplashLoader;

import java.util.ArrayList;
import java.util.List;

public class TTAdNative {
    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public interface CSJSplashAdListener {
        void onSplashLoadSuccess(CSJSplashAd ad);

        void onSplashLoadFail(CSJAdError error);

        void onSplashRenderSuccess(CSJSplashAd ad);

        void onSplashRenderFail(CSJSplashAd ad, CSJAdError error);
    }

    /**
     * The timeout is ignored here, unlike the real SDK, which fails the load once it runs out.
     */
    public void loadSplashAd(AdSlot adSlot, CSJSplashAdListener listener, int timeout) {
        StandInWaterfall.run(context, adSlot, new Class<?>[]{MediationCustomSplashLoader.class}, (winner, price, network) -> {
            if (price == null) {
                listener.onSplashLoadFail(new CSJAdError(20001, "no fill: " + adSlot.getCodeId()));
                return;
            }
            CSJSplashAd ad = new CSJSplashAd(context, adSlot.getCodeId(), price, network, (MediationCustomSplashLoader) winner);
            listener.onSplashLoadSuccess(ad);
            listener.onSplashRenderSuccess(ad);
        });
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        @Deprecated
        void onFullScreenVideoCached();

        void onFullScreenVideoCached(TTFullScreenVideoAd ad);
    }

    /** The own ad and the custom full-screen and interstitial adapters bid; the highest answers. */
    public void loadFullScreenVideoAd(AdSlot adSlot, FullScreenVideoAdListener listener) {
        StandInWaterfall.run(context, adSlot, new Class<?>[]{MediationCustomFullVideoLoader.class, MediationCustomInterstitialLoader.class},
                (winner, price, network) -> {
                    if (price == null) {
                        listener.onError(20001, "no fill: " + adSlot.getCodeId());
                        return;
                    }
                    TTFullScreenVideoAd ad = new TTFullScreenVideoAd(adSlot.getCodeId(), price, network, winner);
                    listener.onFullScreenVideoAdLoad(ad);
                    listener.onFullScreenVideoCached(ad);
                });
    }

    public interface FeedAdListener {
        void onError(int code, String message);

        void onFeedAdLoad(List<TTFeedAd> ads);
    }

    /** The own feed ad and the custom native adapters bid; the highest answers. */
    public void loadFeedAd(AdSlot adSlot, FeedAdListener listener) {
        StandInWaterfall.run(context, adSlot, new Class<?>[]{MediationCustomNativeLoader.class}, (winner, price, network) -> {
            if (price == null) {
                listener.onError(20001, "no fill: " + adSlot.getCodeId());
                return;
            }
            List<TTFeedAd> ads = new ArrayList<>();
            if (winner == null) {
                ads.add(new TTFeedAd(adSlot.getCodeId(), price, network, null));
            } else {
                ((MediationCustomNativeLoader) winner).getLoadedAds().forEach(ad -> ads.add(new TTFeedAd(adSlot.getCodeId(), price, network, ad)));
            }
            listener.onFeedAdLoad(ads);
        });
    }
}
