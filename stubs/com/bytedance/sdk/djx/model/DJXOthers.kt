// Stand-in for com.bytedance.sdk.djx.model.DJXOthers: extra data that comes with an answer (none here).
package com.bytedance.sdk.djx.model

class DJXOthers
