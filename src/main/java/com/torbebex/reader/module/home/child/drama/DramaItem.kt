package com.torbebex.reader.module.home.child.drama

import com.bytedance.sdk.djx.model.DJXDrama

/**
 * One drama in a DramaAdapter list. itemType 130 is a card of the horizontal watch-history row;
 * any other value is a card of the category grid.
 */
class DramaItem {
    var drama: DJXDrama? = null
    var itemType = 0
}
