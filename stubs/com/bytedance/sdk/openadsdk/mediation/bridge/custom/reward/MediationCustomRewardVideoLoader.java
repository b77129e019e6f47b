// Stand-in for the GroMore custom network reward video adapter base.
package com.bytedance.sdk.openadsdk.mediation.bridge.custom.reward;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.mediation.bridge.custom.MediationCustomBaseLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationRewardItem;

public abstract class MediationCustomRewardVideoLoader extends MediationCustomBaseLoader {

    public abstract void showAd(Activity activity);

    public final void callRewardVideoAdShow() {
        callEvent("show");
    }

    public final void callRewardVideoAdClick() {
        callEvent("click");
    }

    /**
     * Keeps only the item's verify flag; GroMore passes the whole item on.
     */
    public final void callRewardVideoRewardVerify(MediationRewardItem item) {
        callEvent("reward:" + item.rewardVerify());
    }

    public final void callRewardVideoAdClosed() {
        callEvent("close");
    }
}
