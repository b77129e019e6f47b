/*
 * Loads a draw feed ad for one position through the shared base loader, then shows its template
 * view in a container. registerTemplateInteraction calls through mediaInstance null-safely, so it
 * does nothing until a load has set an instance.
 */
package com.media.vortex.hub.type.drawFeed

import android.app.Activity
import android.view.ViewGroup
import androidx.annotation.Keep
import com.media.vortex.basic.bean.params.SlotRequestParams
import com.media.vortex.basic.bridge.type.drawFeed.VortexDrawFeedInstance
import com.media.vortex.hub.type.VortexInstanceMedia

/**
 * Draw信息流广告：加载成功后将模板视图展示在容器中
 */
class VortexDrawFeedMedia(positionId: String) : VortexInstanceMedia<VortexDrawFeedInstance>(positionId) {

    @Keep
    fun loadDrawFeedMedia(activity: Activity, slotRequestParams: SlotRequestParams) {
        loadInstance("DrawFeed", VortexDrawFeedInstance(positionId)) {
            this.loadDrawFeedMedia(activity, slotRequestParams)
        }
    }

    /**
     * 将广告视图展示在容器中
     */
    @Keep
    fun registerTemplateInteraction(container: ViewGroup) {
        mediaInstance?.registerTemplateInteraction(container)
    }
}
