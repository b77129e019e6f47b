/*
 * Base fragment that derives visible and invisible callbacks from three signals: pause and resume,
 * onHiddenChanged and the legacy setUserVisibleHint. Shared flags keep these from reporting the
 * same change twice. It owns an RxJava CompositeDisposable and a release hook that runs once per
 * view. It also shows a lazily created loading dialog, optionally after a short delay. Subclasses
 * override the open hooks, and releaseResources is reached from onDestroyView, or from onPause
 * when the hosting activity is finishing or destroyed.
 */
package com.renrezo.base

import android.os.Bundle
import androidx.annotation.CallSuper
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.renrezo.base.utils.runTask
import com.renrezo.base.widget.dialog.LoadingDialog
import com.orhanobut.logger.Logger
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

abstract class BaseFragment : Fragment() {
    /**
     * Replaced with a fresh instance in onDestroyView, because a disposed CompositeDisposable
     * immediately disposes anything added to it later.
     */
    var compositeDisposable: CompositeDisposable = CompositeDisposable()
    private var released = false
    protected var hiddenState = false
    private val loadingDialogLazy = lazy { LoadingDialog(requireActivity()) }
    private val loadingDialog: LoadingDialog
        get() = loadingDialogLazy.value

    // setUserVisibleHint 传入的可见状态
    protected var userVisible = true
    protected var hiddenNotified = true
    /**
     * Set when setUserVisibleHint(true) has already reported visibility, so the next onResume
     * skips a duplicate onFragmentVisible and only clears the flag.
     */
    protected var pendingVisible = false

    protected open val isEnableFlag = true
    protected open var isLoadingAllowed = true

    fun getDisposables(): CompositeDisposable = compositeDisposable

    protected open fun onReleaseResources() {

    }

    /**
     * Fragment 变为不可见时回调
     */
    open fun onFragmentInvisible() {}

    /**
     * Fragment 变为可见时回调
     */
    open fun onFragmentVisible() {}

    fun isActivityDestroyed(): Boolean {
        val activity = activity
        // A detached fragment with no activity counts as not destroyed.
        return activity != null && (activity.isFinishing || activity.isDestroyed)
    }

    protected open fun finishActivity() {
        activity?.finish()
    }

    protected open fun pressBack() {
        activity?.onBackPressed()
    }

    @JvmOverloads
    fun showLoading(text: String? = "", isCancel: Boolean = true, addTimeoutClose:Boolean = false, isDelay:Boolean = true) {
        kotlin.runCatching {
            if (loadingDialog.isShowing) {
                // Because runCatching is inline, this return exits showLoading itself.
                return
            }
            if (isDelay) {
                lifecycleScope.launch {
                    // After 300 ms the show is skipped if the fragment has lost its activity or
                    // loading is no longer allowed; if dismissLoading ran in the meantime, its 500
                    // ms retry still closes the dialog.
                    delay(300)
                    if (activity != null && isLoadingAllowed) {
                        loadingDialog.showLoading(
                            text, isCancel, addTimeoutClose
                        )
                    }
                }
            } else {
                activity?.run {
                    loadingDialog.showLoading(
                        text, isCancel, addTimeoutClose
                    )
                }
            }
        }

    }

    fun dismissLoading() {
        kotlin.runCatching {
            loadingDialog.dismiss()
        }
        lifecycleScope.launch {
            // This second dismissal comes after the 300 ms delayed show, so a dialog that appears
            // after the first dismiss is still closed.
            delay(500)
            loadingDialog.dismiss()
        }
    }

    /**
     * Activity 侧已准备好后的初始化钩子
     */
    @CallSuper
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        onActivityReady()
    }

    protected open fun onActivityReady() {}

    override fun onPause() {
        super.onPause()
        if (!hiddenState && userVisible) {
            onFragmentInvisible()
        }
        pendingVisible = false
        if (isActivityDestroyed()) {
            releaseResources()
        }
    }

    override fun onResume() {
        super.onResume()
        // Example: setUserVisibleHint(true) before resume calls onFragmentVisible and sets
        // pendingVisible, so this check fails and only the flag is cleared.
        if (userVisibleHint && !hiddenState && !pendingVisible) {
            onFragmentVisible()
        }
        if (pendingVisible) {
            pendingVisible = false
        }
    }

    fun releaseResources() {
        // Disposables are disposed on every call, but onReleaseResources runs at most once per view.
        getDisposables().dispose()
        if (released) {
            Logger.i("${this::class.java.simpleName}(${hashCode()})->资源已释放")
            return
        }
        Logger.i("${this::class.java.simpleName}(${hashCode()})->资源开始释放")
        released = true
        onReleaseResources()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        hiddenState = hidden
        if (hidden) {
            onFragmentInvisible()
        } else {
            onFragmentVisible()
        }
    }

    override fun onDestroyView() {
        releaseResources()
        compositeDisposable = CompositeDisposable()
        released = false
        super.onDestroyView()
    }

    @Deprecated("Deprecated in Java")
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        userVisible = isVisibleToUser

        if (isVisibleToUser) {
            if (!pendingVisible) {
                pendingVisible = true
            }
            onFragmentVisible()
        } else {
            // hiddenNotified starts true, so the first false hint is silent and every later false
            // hint reports invisibility.
            if (!hiddenNotified) {
                onFragmentInvisible()
            }
            hiddenNotified = false
        }
    }

    protected fun runWhenAlive(r: Runnable?) {
        if (!isActivityDestroyed()) {
            runTask {
                r?.run()
            }
        }
    }
}
