// Stand-in for the Kuaishou (KS) ad SDK's server side: what init and loads answer.
package com.kwad.sdk.api;

public final class StandInConfig {
    /** Whether KsAdSDK.init reports success. */
    public static boolean initSuccess = true;
    /** eCPM (fen) every load answers with; null answers a no-fill error. */
    public static Integer price = 100;
    /** Material of native ads; materialType 1 is a video ad, 2 an image ad. */
    public static String title = "快手广告";
    public static String description = "快手广告描述";
    public static String imageUrl = "https://example.invalid/ks.png";
    public static String actionText = "查看详情";
    public static int materialType = 2;

    private StandInConfig() {
    }
}
