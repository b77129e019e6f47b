/*
 * Stores the application context and the config passed to init in static fields, which getContext
 * and getConfig return, and reads the device's Android ID. Call init first; until then, getContext
 * and getConfig return null.
 */
package com.alratec.ad;

import android.content.Context;
import android.provider.Settings;

/**
 * SDK entry: the application context and the config handed over at init.
 */
public final class Octopus {

    public static final String SDK_VERSION = "1.0.0";

    private static Context appContext;
    private static Config config;

    private Octopus() {
    }

    public static void init(Context context, Config sdkConfig) {
        // Keeps the application context rather than the caller's, so an activity passed in is not
        // held past its life.
        appContext = context.getApplicationContext();
        config = sdkConfig;
    }

    public static Context getContext() {
        return appContext;
    }

    /** Null before init. */
    public static Config getConfig() {
        return config;
    }

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static class Config {
        private final boolean feedbackEnabled;

        public Config(boolean feedbackEnabled) {
            this.feedbackEnabled = feedbackEnabled;
        }

        public boolean isFeedbackEnabled() {
            return feedbackEnabled;
        }
    }
}
