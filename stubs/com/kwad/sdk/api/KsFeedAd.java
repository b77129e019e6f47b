// Stand-in for the Kuaishou (KS) ad SDK's template feed ad: a placeholder view reporting show, click and dislike.
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.StandInAdView;

public class KsFeedAd extends StandInKsAd {
    private AdInteractionListener listener;

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onDislikeClicked();

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();
    }

    KsFeedAd(int price) {
        super(price);
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * The config is ignored in this stub, while the KS SDK applies its video options to the feed
     * view.
     */
    public void setVideoPlayConfig(KsAdVideoPlayConfig config) {
    }

    /**
     * The price is ignored in this stub, while the KS SDK takes it as the bidding result for this
     * ad.
     */
    public void setBidEcpm(int ecpm, int highestLossPrice) {
    }

    public View getFeedView(Context context) {
        return new StandInAdView(context, StandInConfig.title, () -> { if (listener != null) listener.onAdShow(); },
                () -> { if (listener != null) listener.onAdClicked(); }, () -> { if (listener != null) listener.onDislikeClicked(); });
    }
}
