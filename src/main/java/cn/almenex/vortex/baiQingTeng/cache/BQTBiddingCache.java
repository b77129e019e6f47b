package cn.almenex.vortex.baiQingTeng.cache;

import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

/**
 * Holds the Baidu bidding ad objects by slot key until the slot's media is destroyed.
 */
public final class BQTBiddingCache {

    @NotNull
    private static final ConcurrentHashMap<String, Object> biddingAds = new ConcurrentHashMap<>();

    private BQTBiddingCache() {
    }

    public static void put(@NotNull String slotKey, @NotNull Object biddingAd) {
        biddingAds.put(slotKey, biddingAd);
    }

    public static void remove(@NotNull String slotKey) {
        biddingAds.remove(slotKey);
    }
}
