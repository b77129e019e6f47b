// Stand-in for the GroMore custom network interstitial adapter base.
package com.bytedance.sdk.openadsdk.mediation.bridge.custom.interstitial;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.mediation.bridge.custom.MediationCustomBaseLoader;

public abstract class MediationCustomInterstitialLoader extends MediationCustomBaseLoader {

    public abstract void showAd(Activity activity);

    public final void callInterstitialShow() {
        callEvent("show");
    }

    public final void callInterstitialAdClick() {
        callEvent("click");
    }

    public final void callInterstitialClosed() {
        callEvent("close");
    }
}
