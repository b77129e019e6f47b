// Stand-in for the GroMore custom network draw (template) ad.
package com.bytedance.sdk.openadsdk.mediation.bridge.custom.draw;

import com.bytedance.sdk.openadsdk.mediation.bridge.custom.native_ad.MediationCustomNativeAd;

public abstract class MediationCustomDrawAd extends MediationCustomNativeAd {
}
