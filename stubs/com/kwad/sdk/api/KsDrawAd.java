// Stand-in for the Kuaishou (KS) ad SDK's draw (full-screen video feed) ad: a placeholder view reporting show and click.
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.StandInAdView;

public class KsDrawAd extends StandInKsAd {
    private AdInteractionListener listener;

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onVideoPlayStart();

        void onVideoPlayPause();

        void onVideoPlayResume();

        void onVideoPlayEnd();

        void onVideoPlayError();
    }

    KsDrawAd(int price) {
        super(price);
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * The price is ignored in this stub, while the KS SDK takes it as the bidding result for this
     * ad.
     */
    public void setBidEcpm(long ecpm, long highestLossPrice) {
    }

    public View getDrawView(Context context) {
        return new StandInAdView(context, StandInConfig.title, () -> {
            if (listener == null) return;
            listener.onAdShow();
            listener.onVideoPlayStart();
        }, () -> { if (listener != null) listener.onAdClicked(); }, () -> { });
    }
}
