// Stand-in for the GroMore custom network slot config.
package com.bytedance.sdk.openadsdk.mediation.custom;

public class MediationCustomServiceConfig {
    private final String adnNetworkName;
    private final String adnNetworkSlotId;

    public MediationCustomServiceConfig(String adnNetworkName, String adnNetworkSlotId) {
        this.adnNetworkName = adnNetworkName;
        this.adnNetworkSlotId = adnNetworkSlotId;
    }

    public String getADNNetworkName() {
        return adnNetworkName;
    }

    public String getADNNetworkSlotId() {
        return adnNetworkSlotId;
    }
}
