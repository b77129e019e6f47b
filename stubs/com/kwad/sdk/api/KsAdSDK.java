// Stand-in for the Kuaishou (KS) ad SDK entry: init answers as StandInConfig says.
package com.kwad.sdk.api;

import android.content.Context;

public final class KsAdSDK {
    private static KsLoadManager loadManager;

    public static boolean init(Context context, SdkConfig config) {
        if (config.getAppId() == null || !StandInConfig.initSuccess) return false;
        loadManager = new KsLoadManager();
        return true;
    }

    /** Null until init succeeded. */
    public static KsLoadManager getLoadManager() {
        return loadManager;
    }
}
