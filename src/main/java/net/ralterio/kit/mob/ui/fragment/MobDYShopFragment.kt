/*
 * Placeholder fragment whose view is a single centered TextView built in code, with no layout file
 * and no state.
 */
package net.ralterio.kit.mob.ui.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment

/**
 * 抖音商城：商城页面由抖音电商 SDK 提供，应用未接入该 SDK，这里只显示一个提示
 */
class MobDYShopFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return TextView(requireContext()).apply {
            gravity = Gravity.CENTER
            text = "商城暂未开放"
        }
    }
}
