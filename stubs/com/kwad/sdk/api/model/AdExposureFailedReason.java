// Stand-in for the Kuaishou (KS) ad SDK's bidding-loss notice.
package com.kwad.sdk.api.model;

public class AdExposureFailedReason {
    public int winEcpm;
    public String adnName;
    public int adnType;
}
