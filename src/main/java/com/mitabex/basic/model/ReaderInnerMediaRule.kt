package com.mitabex.basic.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Ad pages inside the chapters from startSequence to endSequence (0: no end): one after every
 * pageInterval pages of text.
 */
class ReaderInnerMediaRule(
    @SerializedName("start_sequence") val startSequence: Int = 1,
    @SerializedName("end_sequence") val endSequence: Int = 0,
    @SerializedName("page_interval") val pageInterval: Int = 0,
) : Serializable
