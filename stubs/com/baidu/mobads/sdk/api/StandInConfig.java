// Stand-in for the Baidu ad SDK's server side: what init and shown ads do; each slot's price comes from the ad server (server.AdServers).
package com.baidu.mobads.sdk.api;

public final class StandInConfig {
    /** Whether BDAdConfig.init reports success. */
    public static boolean initSuccess = true;
    /** Milliseconds a shown splash counts down before it closes by itself; 0 waits for skip. */
    public static long splashMillis = 5000L;
    /** Milliseconds a shown reward video plays before it is complete and rewards. */
    public static long videoMillis = 15000L;
    /** Material of native (feed) ads. */
    public static String title = "百青藤广告";
    public static String description = "百青藤广告描述";
    public static String imageUrl = "https://example.invalid/bqt.png";
    public static String actionText = "查看详情";

    private StandInConfig() {
    }
}
