// Stand-in for what every Kuaishou (KS) ad answers: its price; bidding notices are taken and not kept.
package com.kwad.sdk.api;

import com.kwad.sdk.api.model.AdExposureFailedReason;

public abstract class StandInKsAd {
    private final int price;

    protected StandInKsAd(int price) {
        this.price = price;
    }

    public int getECPM() {
        return price;
    }

    public int getInteractionType() {
        return 2;
    }

    public void reportAdExposureFailed(int type, AdExposureFailedReason reason) {
    }
}
