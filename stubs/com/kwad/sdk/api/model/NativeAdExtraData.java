// Stand-in for the Kuaishou (KS) ad SDK's native request extras.
package com.kwad.sdk.api.model;

public class NativeAdExtraData {
    public void setShowLiveStatus(int status) {
    }

    public void setShowLiveStyle(int style) {
    }
}
