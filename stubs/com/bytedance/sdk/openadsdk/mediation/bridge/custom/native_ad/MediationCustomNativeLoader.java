// Stand-in for the GroMore custom network native adapter base: keeps the ads the adapter loaded.
package com.bytedance.sdk.openadsdk.mediation.bridge.custom.native_ad;

import com.bytedance.sdk.openadsdk.mediation.bridge.custom.MediationCustomBaseLoader;

import java.util.ArrayList;
import java.util.List;

public abstract class MediationCustomNativeLoader extends MediationCustomBaseLoader {
    private final List<MediationCustomNativeAd> ads = new ArrayList<>();

    public final void callLoadSuccess(List<? extends MediationCustomNativeAd> loaded) {
        ads.clear();
        ads.addAll(loaded);
        callLoadSuccess(loaded.isEmpty() ? 0 : loaded.get(0).getBiddingPrice());
    }

    public List<MediationCustomNativeAd> getLoadedAds() {
        return ads;
    }
}
