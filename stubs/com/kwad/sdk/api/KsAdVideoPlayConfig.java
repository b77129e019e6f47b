// Stand-in for the Kuaishou (KS) ad SDK's native video options.
package com.kwad.sdk.api;

public class KsAdVideoPlayConfig {
    private boolean soundEnable;
    private int autoPlayType;

    public boolean isVideoSoundEnable() {
        return soundEnable;
    }

    public int getVideoAutoPlayType() {
        return autoPlayType;
    }

    public static class Builder {
        private final KsAdVideoPlayConfig config = new KsAdVideoPlayConfig();

        public Builder videoSoundEnable(boolean enable) {
            config.soundEnable = enable;
            return this;
        }

        public Builder videoAutoPlayType(int type) {
            config.autoPlayType = type;
            return this;
        }

        public KsAdVideoPlayConfig build() {
            return config;
        }
    }
}
