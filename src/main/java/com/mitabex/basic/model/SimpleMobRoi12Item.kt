/*
 * Holds one item's ad type, read from the JSON key ad_type.
 */
package com.mitabex.basic.model

import com.google.gson.annotations.SerializedName

class SimpleMobRoi12Item {

    @SerializedName("ad_type")
    val adType: String? = null
}
