// Stand-in for com.bytedance.sdk.djx.model.DJXError: why a request failed.
package com.bytedance.sdk.djx.model

class DJXError(val code: Int, val msg: String)
