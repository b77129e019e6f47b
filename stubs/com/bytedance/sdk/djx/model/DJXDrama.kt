// Stand-in for com.bytedance.sdk.djx.model.DJXDrama: one short drama of the set; index is the episode being watched.
package com.bytedance.sdk.djx.model

class DJXDrama {
    var id: Long = 0
    var title: String = ""
    var coverImage: String = ""
    var type: String = ""
    var desc: String = ""
    var total: Int = 0
    var index: Int = 1
}
