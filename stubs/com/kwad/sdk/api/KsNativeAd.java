// Stand-in for the Kuaishou (KS) ad SDK's native ad: StandInConfig's material; shown once its container is on screen, clicked through the registered views.
package com.kwad.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.StandInAdView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class KsNativeAd extends StandInKsAd {
    private VideoPlayListener videoPlayListener;
    private boolean shown;

    public interface AdInteractionListener {
        void onAdClicked(View view, KsNativeAd ad);

        void onAdShow(KsNativeAd ad);

        boolean handleDownloadDialog(DialogInterface.OnClickListener listener);

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();
    }

    public interface VideoPlayListener {
        void onVideoPlayReady();

        void onVideoPlayStart();

        void onVideoPlayPause();

        void onVideoPlayResume();

        void onVideoPlayComplete();

        void onVideoPlayError(int code, int extra);
    }

    KsNativeAd(int price) {
        super(price);
    }

    public String getProductName() {
        return StandInConfig.title;
    }

    public String getAppName() {
        return "";
    }

    public String getAdDescription() {
        return StandInConfig.description;
    }

    public String getActionDescription() {
        return StandInConfig.actionText;
    }

    public String getAppIconUrl() {
        return StandInConfig.imageUrl;
    }

    public List<KsImage> getImageList() {
        return new ArrayList<>(Collections.singletonList(new KsImage(StandInConfig.imageUrl)));
    }

    public int getMaterialType() {
        return StandInConfig.materialType;
    }

    public String getAppPackageName() {
        return "";
    }

    public String getAppVersion() {
        return "";
    }

    public String getCorporationName() {
        return "";
    }

    public String getAppPrivacyUrl() {
        return "";
    }

    public String getPermissionInfoUrl() {
        return "";
    }

    public String getIntroductionInfoUrl() {
        return "";
    }

    /**
     * The price is ignored in this stub, while the KS SDK takes it as the bidding result for this
     * ad.
     */
    public void setBidEcpm(int ecpm, int highestLossPrice) {
    }

    public void setVideoPlayListener(VideoPlayListener listener) {
        videoPlayListener = listener;
    }

    /**
     * The config is ignored in this stub, while the KS SDK applies its sound and autoplay options
     * to the video view.
     */
    public View getVideoView(Context context, KsAdVideoPlayConfig config) {
        return new StandInAdView(context, StandInConfig.title, () -> {
            if (videoPlayListener == null) return;
            videoPlayListener.onVideoPlayReady();
            videoPlayListener.onVideoPlayStart();
        }, () -> { }, () -> { });
    }

    public void registerViewForInteraction(Activity activity, ViewGroup container, Map<View, Integer> clickViews, AdInteractionListener listener) {
        register(container, new ArrayList<>(clickViews.keySet()), listener);
    }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, AdInteractionListener listener) {
        register(container, clickViews, listener);
    }

    private void register(ViewGroup container, List<View> clickViews, AdInteractionListener listener) {
        for (View view : clickViews) view.setOnClickListener(v -> listener.onAdClicked(v, this));
        Runnable show = () -> {
            if (shown) return;
            shown = true;
            listener.onAdShow(this);
        };
        StandInAdView.onceAttached(container, show);
    }
}
