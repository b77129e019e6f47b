// Stand-in for the GDT (YLH) ad SDK's server side: what init and shown ads do; each slot's price comes from the ad server (server.AdServers).
package com.qq.e.comm;

public final class StandInConfig {
    /** Whether GDTAdSdk.start reports success. */
    public static boolean initSuccess = true;
    /** Milliseconds a shown reward video plays before it is complete and rewards. */
    public static long videoMillis = 15000L;
    /** Material of native ads; adPatternType 2 is a video ad, 1 an image ad. */
    public static String title = "优量汇广告";
    public static String description = "优量汇广告描述";
    public static String imageUrl = "https://example.invalid/ylh.png";
    public static String buttonText = "查看详情";
    public static int adPatternType = 1;

    private StandInConfig() {
    }
}
