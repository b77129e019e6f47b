// Stand-in for the GroMore mediation manager of a splash ad.
package com.bytedance.sdk.openadsdk.mediation.manager;

public class MediationSplashManager {
    private final MediationAdEcpmInfo ecpmInfo;
    private boolean shown;

    public MediationSplashManager(MediationAdEcpmInfo ecpmInfo) {
        this.ecpmInfo = ecpmInfo;
    }

    public void shown() {
        shown = true;
    }

    /**
     * Ready until shown() is called; unlike GroMore, this stub never lets a loaded ad expire.
     */
    public boolean isReady() {
        return !shown;
    }

    public MediationAdEcpmInfo getBestEcpm() {
        return ecpmInfo;
    }

    public MediationAdEcpmInfo getShowEcpm() {
        return shown ? ecpmInfo : null;
    }
}
