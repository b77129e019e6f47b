// Stand-in for the GroMore custom network full-screen video adapter base.
package com.bytedance.sdk.openadsdk.mediation.bridge.custom.fullvideo;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.mediation.bridge.custom.MediationCustomBaseLoader;

public abstract class MediationCustomFullVideoLoader extends MediationCustomBaseLoader {

    public abstract void showAd(Activity activity);

    public final void callFullVideoAdShow() {
        callEvent("show");
    }

    public final void callFullVideoAdClick() {
        callEvent("click");
    }

    public final void callFullVideoComplete() {
        callEvent("complete");
    }

    public final void callFullVideoSkippedVideo() {
        callEvent("skip");
    }

    public final void callFullVideoError() {
        callEvent("error");
    }

    public final void callFullVideoAdClosed() {
        callEvent("close");
    }
}
