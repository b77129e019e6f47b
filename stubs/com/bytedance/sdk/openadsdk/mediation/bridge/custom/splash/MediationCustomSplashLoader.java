// Stand-in for the GroMore custom network splash adapter base.
package com.bytedance.sdk.openadsdk.mediation.bridge.custom.splash;

import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.mediation.bridge.custom.MediationCustomBaseLoader;

public abstract class MediationCustomSplashLoader extends MediationCustomBaseLoader {

    public abstract void showAd(ViewGroup viewGroup);

    public final void callSplashAdShow() {
        callEvent("show");
    }

    public final void callSplashAdClicked() {
        callEvent("click");
    }

    public final void callSplashAdDismiss() {
        callEvent("close");
    }
}
