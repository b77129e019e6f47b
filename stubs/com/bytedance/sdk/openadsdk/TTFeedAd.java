// Stand-in for the CSJ/GroMore feed ad: StandInConfig's own material, or the material of the custom network native ad that won the load.
package com.bytedance.sdk.openadsdk;

import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.mediation.bridge.custom.native_ad.MediationCustomNativeAd;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationNativeManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TTFeedAd {
    private final MediationCustomNativeAd custom;
    private final MediationNativeManager manager;
    private boolean shown;

    public interface AdInteractionListener {
        void onAdShow(TTFeedAd ad);

        void onAdClicked(View view, TTFeedAd ad);
    }

    TTFeedAd(String codeId, int price, String network, MediationCustomNativeAd custom) {
        this.custom = custom;
        manager = new MediationNativeManager(new MediationAdEcpmInfo(String.valueOf(price), StandInConfig.bidding ? 1 : 2, network, codeId));
    }

    public String getTitle() {
        return custom == null ? StandInConfig.title : custom.getTitle();
    }

    public String getDescription() {
        return custom == null ? StandInConfig.description : custom.getDescription();
    }

    public String getIconUrl() {
        return custom == null ? StandInConfig.imageUrl : custom.getIconUrl();
    }

    public List<String> getImageList() {
        if (custom == null) return new ArrayList<>(Collections.singletonList(StandInConfig.imageUrl));
        if (custom.getImageList() != null) return custom.getImageList();
        return custom.getImageUrl() == null ? new ArrayList<>() : new ArrayList<>(Collections.singletonList(custom.getImageUrl()));
    }

    public String getButtonText() {
        return custom == null ? StandInConfig.buttonText : custom.getActionText();
    }

    public MediationNativeManager getMediationManager() {
        return manager;
    }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews, AdInteractionListener listener) {
        if (custom != null) {
            custom.setEventListener(event -> {
                if (event.equals("show")) shown(listener);
                if (event.equals("click")) listener.onAdClicked(container, this);
            });
            custom.registerView(container, clickViews, creativeViews, new ArrayList<>());
            return;
        }
        // Only clickViews get a click listener for the own ad here, while the real SDK also makes
        // the creativeViews clickable.
        for (View view : clickViews) view.setOnClickListener(v -> listener.onAdClicked(v, this));
        StandInAdView.onceAttached(container, () -> shown(listener));
    }

    private void shown(AdInteractionListener listener) {
        if (shown) return;
        shown = true;
        manager.shown();
        listener.onAdShow(this);
    }
}
