// Stand-in for com.bytedance.sdk.djx.IDJXWidgetFactory and IDJXWidget: builds the drama player.
package com.bytedance.sdk.djx

import androidx.fragment.app.Fragment
import com.bytedance.sdk.djx.params.DJXWidgetDramaDetailParams

interface IDJXWidget {
    fun getFragment(): Fragment
}

interface IDJXWidgetFactory {
    fun createDramaDetail(params: DJXWidgetDramaDetailParams): IDJXWidget
}
