// Stand-in for the GDT (YLH) ad SDK entry: start answers as StandInConfig says.
package com.qq.e.comm.managers;

import android.content.Context;

import com.qq.e.comm.StandInConfig;

public final class GDTAdSdk {
    private static String appId;

    public interface OnStartListener {
        void onStartSuccess();

        void onStartFailed(Exception e);
    }

    /**
     * Ignores the context, which the GDT SDK itself initialises with.
     */
    public static void initWithoutStart(Context context, String id) {
        appId = id;
    }

    public static void start(OnStartListener listener) {
        if (appId != null && StandInConfig.initSuccess) {
            listener.onStartSuccess();
        } else {
            listener.onStartFailed(new IllegalStateException(appId == null ? "sdk not init" : "init failed"));
        }
    }
}
