// Stand-in for what every Kuaishou (KS) ad answers: its price and the bidding notices it was sent.
package com.kwad.sdk.api;

import com.kwad.sdk.api.model.AdExposureFailedReason;

public abstract class StandInKsAd {
    private final int price;
    /** The winning price sent by setBidEcpm, or -1. */
    public long bidEcpm = -1;
    /** The loss notice sent by reportAdExposureFailed, or null. */
    public AdExposureFailedReason lossReason;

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
        lossReason = reason;
    }
}
