// Stand-in for the Kuaishou (KS) ad SDK's full-screen video options.
package com.kwad.sdk.api;

public class KsVideoPlayConfig {
    private boolean soundEnable;

    public boolean isVideoSoundEnable() {
        return soundEnable;
    }

    public static class Builder {
        private final KsVideoPlayConfig config = new KsVideoPlayConfig();

        public Builder videoSoundEnable(boolean enable) {
            config.soundEnable = enable;
            return this;
        }

        public KsVideoPlayConfig build() {
            return config;
        }
    }
}
