// Stand-in for the Kuaishou (KS) ad SDK's loader: answers at its slot's price from the ad server (server.AdServers) or with no fill.
package com.kwad.sdk.api;

import server.AdServers;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntFunction;

public class KsLoadManager {

    public interface InterstitialAdListener {
        void onError(int code, String msg);

        void onRequestResult(int adNumber);

        void onInterstitialAdLoad(List<KsInterstitialAd> list);
    }

    public interface FeedAdListener {
        void onError(int code, String msg);

        void onFeedAdLoad(List<KsFeedAd> list);
    }

    public interface NativeAdListener {
        void onError(int code, String msg);

        void onNativeAdLoad(List<KsNativeAd> list);
    }

    public interface DrawAdListener {
        void onError(int code, String msg);

        void onDrawAdLoad(List<KsDrawAd> list);
    }

    KsLoadManager() {
    }

    private interface Answer<T> {
        void answer(List<T> ads);
    }

    private static <T> void load(KsScene scene, IntFunction<T> create, Answer<T> onLoad, ErrorAnswer onError) {
        AdServers.askPrice("KS", String.valueOf(scene.getPosId()), price -> {
            if (price == null) {
                onError.answer(40003, "no fill: " + scene.getPosId());
                return;
            }
            List<T> ads = new ArrayList<>();
            // Every ad in the list gets the same slot price, and at least one is made even when
            // the scene asks for none, unlike the real SDK, where each ad reports its own eCPM.
            for (int i = 0; i < Math.max(1, scene.getAdNum()); i++) ads.add(create.apply(price));
            onLoad.answer(ads);
        });
    }

    private interface ErrorAnswer {
        void answer(int code, String msg);
    }

    public void loadInterstitialAd(KsScene scene, InterstitialAdListener listener) {
        load(scene, KsInterstitialAd::new, ads -> {
            listener.onRequestResult(ads.size());
            listener.onInterstitialAdLoad(ads);
        }, listener::onError);
    }

    public void loadConfigFeedAd(KsScene scene, FeedAdListener listener) {
        load(scene, KsFeedAd::new, listener::onFeedAdLoad, listener::onError);
    }

    public void loadNativeAd(KsScene scene, NativeAdListener listener) {
        load(scene, KsNativeAd::new, listener::onNativeAdLoad, listener::onError);
    }

    public void loadDrawAd(KsScene scene, DrawAdListener listener) {
        load(scene, KsDrawAd::new, listener::onDrawAdLoad, listener::onError);
    }
}
