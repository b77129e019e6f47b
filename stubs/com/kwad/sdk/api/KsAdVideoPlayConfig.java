// Stand-in for the Kuaishou (KS) ad SDK's native video options.
package com.kwad.sdk.api;

public class KsAdVideoPlayConfig {
    public static class Builder {
        private final KsAdVideoPlayConfig config = new KsAdVideoPlayConfig();

        public Builder videoSoundEnable(boolean enable) {
            return this;
        }

        public Builder videoAutoPlayType(int type) {
            return this;
        }

        public KsAdVideoPlayConfig build() {
            return config;
        }
    }
}
