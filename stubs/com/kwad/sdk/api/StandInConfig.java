// Stand-in for the Kuaishou (KS) ad SDK's server side: what init and shown ads do; each slot's price comes from the ad server (server.AdServers).
package com.kwad.sdk.api;

public final class StandInConfig {
    /** Whether KsAdSDK.init reports success. */
    public static boolean initSuccess = true;
    /** Material of native ads; materialType 1 is a video ad, 2 an image ad. */
    public static String title = "快手广告";
    public static String description = "快手广告描述";
    public static String imageUrl = "https://example.invalid/ks.png";
    public static String actionText = "查看详情";
    public static int materialType = 2;

    private StandInConfig() {
    }
}
