// Stand-in for the CSJ/GroMore ad SDK's download listener (no downloads happen).
package com.bytedance.sdk.openadsdk;

public interface TTAppDownloadListener {
}
