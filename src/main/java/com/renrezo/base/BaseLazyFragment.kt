/*
 * Adds a single onLazyLoad call on top of BaseFragment. It fires once the view exists and the
 * fragment is resumed and visible, or when the fragment is un-hidden. When lazy mode is enabled,
 * pausing or hiding clears isLazyLoaded, so the load runs again on each return. Otherwise it runs
 * once per instance.
 */
package com.renrezo.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle

abstract class BaseLazyFragment : BaseFragment() {
    private var lazyEnabled = false
    protected open fun isLazyEnabled() = lazyEnabled
    protected open fun setLazyEnabled(enabled: Boolean) { lazyEnabled = enabled }
    // 视图是否布局加载完毕
    private var isViewCreated = false
    // 是否被懒加载过
    protected var isLazyLoaded = false


    abstract fun onCreateContentView(
        root: LayoutInflater,
        container: ViewGroup?,
    ): View

    abstract fun onLazyLoad()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        isViewCreated = true
        return onCreateContentView(inflater, container)
    }

    override fun onResume() {
        // super.onResume runs first, so onFragmentVisible is reported before onLazyLoad.
        super.onResume()
        if (isResumedVisible()) {
            lazyLoad()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        hiddenState = hidden
        if (!hidden) {
            lazyLoad()
        }else if (isLazyEnabled()) {
            // 页面隐藏，重置状态
            isLazyLoaded = false
        }
    }

    private fun isResumedVisible(): Boolean {
        return !isHidden && userVisibleHint && lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
    }

    override fun onPause() {
        super.onPause()
        if (isLazyEnabled()) {
            // 页面隐藏，重置状态
            isLazyLoaded = false
        }
    }

    private fun lazyLoad() {
        // isViewCreated keeps an onHiddenChanged that arrives before onCreateView from loading.
        if (isViewCreated && !isLazyLoaded) {
            isLazyLoaded = true
            onLazyLoad()
        }
    }
}
