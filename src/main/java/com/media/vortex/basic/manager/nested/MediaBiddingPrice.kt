/*
 * Holds one bid price for a media id. Equality and hashing use only mediaId and eCPM, while the
 * mutable platform and tacticsType tags steer how createFailedData classifies a loss.
 */
package com.media.vortex.basic.manager.nested

import java.io.Serializable

data class MediaBiddingPrice(val mediaId: String, val eCPM: Int) : Serializable {

    var platform: String = ""
    var tacticsType: String = "Parallel"

    /**
     * Two prices that differ only in platform or tacticsType compare equal and hash alike.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MediaBiddingPrice) return false

        if (mediaId != other.mediaId) return false
        if (eCPM != other.eCPM) return false

        return true
    }

    override fun hashCode(): Int {
        var result = mediaId.hashCode()
        result = 31 * result + eCPM.hashCode()
        return result
    }

    override fun toString(): String {
        return "MobNestedPrice(mediaId='$mediaId" + "$eCPM)"
    }
}
