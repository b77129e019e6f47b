// Stand-in for the Kuaishou (KS) ad SDK's interstitial: shows a placeholder over the activity.
package com.kwad.sdk.api;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.StandInAdView;

public class KsInterstitialAd extends StandInKsAd {
    private AdInteractionListener listener;

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onAdClosed();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onSkippedAd();
    }

    KsInterstitialAd(int price) {
        super(price);
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * The price is ignored in this stub, while the KS SDK takes it as the bidding result for this
     * ad.
     */
    public void setBidEcpm(int ecpm, int highestLossPrice) {
    }

    /**
     * The config is ignored in this stub, while the KS SDK applies its options, such as sound, to
     * the ad's video.
     */
    public void showInterstitialAd(Activity activity, KsVideoPlayConfig config) {
        StandInAdView.showOver(activity, "插屏广告", () -> listener.onAdShow(), () -> listener.onAdClicked(), () -> {
            listener.onAdClosed();
            listener.onPageDismiss();
        });
    }
}
