// Stand-in for the CSJ/GroMore ad SDK's load type.
package com.bytedance.sdk.openadsdk;

public enum TTAdLoadType {
    UNKNOWN, LOAD, PRELOAD
}
