// Stand-in for the Baidu ad SDK init: answers as StandInConfig says.
package com.baidu.mobads.sdk.api;

import android.content.Context;

public class BDAdConfig {
    private final BDAdInitListener listener;

    private BDAdConfig(BDAdInitListener listener) {
        this.listener = listener;
    }

    public interface BDAdInitListener {
        void success();

        void fail();
    }

    public void init() {
        if (listener == null) return;
        if (StandInConfig.initSuccess) listener.success(); else listener.fail();
    }

    public static class Builder {
        private BDAdInitListener listener;

        /**
         * The app id is dropped here; the real SDK initialises with it.
         */
        public Builder setAppsid(String appsid) {
            return this;
        }

        public Builder setBDAdInitListener(BDAdInitListener listener) {
            this.listener = listener;
            return this;
        }

        public BDAdConfig build(Context context) {
            return new BDAdConfig(listener);
        }
    }
}
