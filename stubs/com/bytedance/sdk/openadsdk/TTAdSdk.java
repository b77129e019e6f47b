// Stand-in for the CSJ/GroMore ad SDK entry: init and start answer as StandInConfig says.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import com.bytedance.sdk.openadsdk.mediation.bridge.custom.MediationCustomInitLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomInitConfig;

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
        if (started) {
            for (String className : StandInConfig.customInitAdapters) {
                try {
                    MediationCustomInitLoader loader = (MediationCustomInitLoader) Class.forName(className).getDeclaredConstructor().newInstance();
                    loader.initializeADN(appContext, new MediationCustomInitConfig(config.getAppId()), new HashMap<>());
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("custom init adapter " + className, e);
                }
            }
            callback.success();
        } else {
            callback.fail(4000, config == null ? "sdk not init" : "init failed");
        }
    }

    public static TTAdManager getAdManager() {
        return new TTAdManager();
    }
}
