// Stand-in for the CSJ/GroMore ad SDK's server side: what init and loads answer.
package com.bytedance.sdk.openadsdk;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class StandInConfig {
    /** Whether TTAdSdk.start reports success. */
    public static boolean initSuccess = true;
    /** eCPM (fen) every load answers with; null answers a no-fill error. */
    public static Integer price = 100;
    /** Whether the price comes from bidding (reqBiddingType 1) rather than the waterfall (2). */
    public static boolean bidding = false;
    /** Milliseconds a shown splash counts down before it closes by itself; 0 waits for skip. */
    public static long splashMillis = 5000L;
    /** Material of the own feed ads. */
    public static String title = "穿山甲广告";
    public static String description = "穿山甲广告描述";
    public static String imageUrl = "https://example.invalid/csj.png";
    public static String buttonText = "查看详情";
    /**
     * Custom networks in the mediation config: adapter class name to its network slot id. A load
     * creates every adapter of the loaded ad type by class name and lets it bid against the own ad.
     */
    public static final Map<String, String> customAdapters = new LinkedHashMap<>();
    /** Custom network init adapter class names, initialised by TTAdSdk.start. */
    public static final List<String> customInitAdapters = new ArrayList<>();
    /** Milliseconds a load waits for the custom adapters to answer. */
    public static long customTimeoutMillis = 3000L;

    private StandInConfig() {
    }
}
