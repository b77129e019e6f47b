// Stand-in for the GroMore mediation manager of a feed ad; answers like the splash one.
package com.bytedance.sdk.openadsdk.mediation.manager;

public class MediationNativeManager extends MediationSplashManager {
    public MediationNativeManager(MediationAdEcpmInfo ecpmInfo) {
        super(ecpmInfo);
    }
}
