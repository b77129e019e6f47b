// Stand-in for the GroMore mediation price info of a loaded ad.
package com.bytedance.sdk.openadsdk.mediation.manager;

public class MediationAdEcpmInfo {
    private final String ecpm;
    private final int reqBiddingType;
    private final String sdkName;
    private final String slotId;

    public MediationAdEcpmInfo(String ecpm, int reqBiddingType, String sdkName, String slotId) {
        this.ecpm = ecpm;
        this.reqBiddingType = reqBiddingType;
        this.sdkName = sdkName;
        this.slotId = slotId;
    }

    public String getSdkName() {
        return sdkName;
    }

    public String getSlotId() {
        return slotId;
    }

    public String getEcpm() {
        return ecpm;
    }

    public int getReqBiddingType() {
        return reqBiddingType;
    }
}
