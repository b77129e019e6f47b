// Stand-in for the Baidu ad SDK native ad response.
package com.baidu.mobads.sdk.api;

public interface NativeResponse {
}
