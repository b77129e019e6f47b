// Stand-in for the GroMore custom network draw adapter base: keeps the ads the adapter loaded.
package com.bytedance.sdk.openadsdk.mediation.bridge.custom.draw;

import com.bytedance.sdk.openadsdk.mediation.bridge.custom.MediationCustomBaseLoader;

import java.util.ArrayList;
import java.util.List;

public abstract class MediationCustomDrawLoader extends MediationCustomBaseLoader {
    private final List<MediationCustomDrawAd> ads = new ArrayList<>();

    public final void callLoadSuccess(List<? extends MediationCustomDrawAd> loaded) {
        ads.clear();
        ads.addAll(loaded);
        callLoadSuccess(loaded.isEmpty() ? 0 : loaded.get(0).getBiddingPrice());
    }

    public List<MediationCustomDrawAd> getLoadedAds() {
        return ads;
    }
}
