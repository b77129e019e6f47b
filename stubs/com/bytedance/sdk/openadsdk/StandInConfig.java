// Stand-in for the CSJ/GroMore ad SDK's server side: what init and shown ads do; each slot's price comes from the ad server (server.AdServers).
package com.bytedance.sdk.openadsdk;

public final class StandInConfig {
    /** Whether TTAdSdk.start reports success. */
    public static boolean initSuccess = true;
    /** Whether the price comes from bidding (reqBiddingType 1) rather than the waterfall (2). */
    public static boolean bidding = false;
    /** Milliseconds a shown splash counts down before it closes by itself; 0 waits for skip. */
    public static long splashMillis = 5000L;
    /** Material of the own feed ads. */
    public static String title = "穿山甲广告";
    public static String description = "穿山甲广告描述";
    public static String imageUrl = "https://example.invalid/csj.png";
    public static String buttonText = "查看详情";
    /** Milliseconds a load waits for the custom adapters to answer. */
    public static long customTimeoutMillis = 3000L;

    private StandInConfig() {
    }
}
