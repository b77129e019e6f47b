/*
 * Keeps two shared stores of loaded ad responses, one for express (template) responses and one for
 * native ones, each mapping a String key to a queue. Both maps are static, so the singleton's
 * getters and any direct field access reach the same store. The concurrent map and queue types let
 * threads add and poll single entries without outside locking.
 */
package cn.almenex.vortex.baiQingTeng.cache;

import com.baidu.mobads.sdk.api.ExpressResponse;
import com.baidu.mobads.sdk.api.NativeResponse;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.jetbrains.annotations.NotNull;

/**
 * 广告响应缓存对象
 */
public final class AdResponseCache{

    @NotNull
    public static final AdResponseCache INSTANCE = new AdResponseCache();

    /**
     * 模板广告缓存
     */
    @NotNull
    public static final ConcurrentHashMap<String, ConcurrentLinkedQueue<ExpressResponse>> expressCache = new ConcurrentHashMap<>();

    /**
     * 原生广告缓存
     */
    @NotNull
    public static final ConcurrentHashMap<String, ConcurrentLinkedQueue<NativeResponse>> nativeCache = new ConcurrentHashMap<>();

    /**
     * Returns the static map itself, so a change made through it is seen by every other caller.
     */
    @NotNull
    public final ConcurrentHashMap<String, ConcurrentLinkedQueue<NativeResponse>> getNativeCache() {
        return nativeCache;
    }

    @NotNull
    public final ConcurrentHashMap<String, ConcurrentLinkedQueue<ExpressResponse>> getExpressCache() {
        return expressCache;
    }
}
