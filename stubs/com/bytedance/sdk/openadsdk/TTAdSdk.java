// Stand-in for the CSJ/GroMore ad SDK entry: init and start answer as StandInConfig says; start initialises the
// custom init adapters the ad server (server.AdServers) names for the app id.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import com.bytedance.sdk.openadsdk.mediation.bridge.custom.MediationCustomInitLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomInitConfig;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import server.AdServers;

import java.util.HashMap;

public final class TTAdSdk {
    private static TTAdConfig config;
    private static Context appContext;
    private static boolean started;

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    public static void init(Context context, TTAdConfig adConfig) {
        config = adConfig;
        appContext = context;
    }

    public static void start(Callback callback) {
        started = config != null && StandInConfig.initSuccess;
        if (!started) {
            callback.fail(4000, config == null ? "sdk not init" : "init failed");
            return;
        }
        AdServers.ask("GM", config.getAppId(), entry -> {
            JsonArray adapters = entry == null || !entry.has("init_adapters") ? new JsonArray() : entry.getAsJsonArray("init_adapters");
            for (JsonElement className : adapters) {
                try {
                    MediationCustomInitLoader loader = (MediationCustomInitLoader) Class.forName(className.getAsString()).getDeclaredConstructor().newInstance();
                    loader.initializeADN(appContext, new MediationCustomInitConfig(config.getAppId()), new HashMap<>());
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("custom init adapter " + className, e);
                }
            }
            callback.success();
        });
    }

    public static TTAdManager getAdManager() {
        return new TTAdManager();
    }
}
