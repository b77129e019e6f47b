// Stand-in for the Baidu ad SDK request parameters.
package com.baidu.mobads.sdk.api;

public class RequestParameters {
    private RequestParameters() {
    }

    public static class Builder {
        /**
         * Every setting is discarded, unlike the SDK's parameters.
         */
        public Builder setBidFloor(int bidFloor) {
            return this;
        }

        public Builder addExtra(String key, String value) {
            return this;
        }

        public RequestParameters build() {
            return new RequestParameters();
        }
    }
}
