// Stand-in for the Baidu ad SDK template (express) ad response.
package com.baidu.mobads.sdk.api;

public interface ExpressResponse {
}
