/*
 * Wraps an Android Dialog so that showing goes through DialogManager's queue rather than straight
 * to the window. Callers pick a layout with one of the set*Content methods, which also apply a
 * centered, top or bottom window style. show() then hands the dialog to the queue, and the queue
 * calls showDialog() when the dialog's turn comes. One dismiss listener, installed at
 * construction, passes the dismiss to every registered listener, cancels tracked animators,
 * releases subscriptions and then empties its lists. The dismissed flag records whether dismiss
 * was requested so that queued entries can be skipped, and a lifecycle observer passes ON_RESUME
 * of the owning page to resumeCallback.
 */
package com.renrezo.base.widget.dialog

import android.animation.Animator
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.PixelFormat
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewTreeLifecycleOwner
import com.torbebex.basic.BasicResource
import com.torbebex.basic.extensions.runOnMain
import com.mitabex.basic.ext.findFragmentActivity
import com.mitabex.basic.ext.isContextDone
import com.renrezo.base.R
import com.renrezo.base.utils.ResUtils
import com.orhanobut.logger.Logger
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * 对话框基类，统一封装全屏/居中样式与生命周期管理。
 *
 * 提供：
 * - 三种常用样式（中间、顶部、底部），正确应用窗口特性与 SoftInput 模式；
 * - 生命周期与 Dismiss 监听管理，自动解除订阅与动画；
 * - 通知样式布局适配状态栏与导航栏沉浸；
 * - 全屏标志位辅助方法。
 */
open class BaseDialog(
    context: Context,
    themeResId: Int = R.style.d6i
) : Dialog(context, themeResId), IDialog {
    /**
     * Default mode keeps the soft keyboard hidden whenever the window gains focus; subclasses
     * change it by overriding getSoftInputMode, which every style method reads.
     */
    private val softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN

    /**
     * Single pending subscription disposed on dismiss; the field is not reset afterwards, so a
     * later dismiss finds it already disposed and skips it.
     */
    private var disposable: Disposable? = null
    /**
     * Invoked on ON_RESUME of the owning page, but only once the lifecycle observer is registered,
     * which only the centered style does.
     */
    private var resumeCallback: (() -> Unit)? = null

    init {
        // The body runs only at dismiss time, so it can use animators, dismissListeners and
        // disposables although they are declared further down. Because both lists are cleared
        // here, every listener fires for one dismiss only, including the one DialogManager adds on
        // each entry.
        super.setOnDismissListener { dialog ->
            // 统一处理动画与监听清理
            animators.forEach { it.cancel() }
            animators.clear()
            // Entries may be null because setOnDismissListener accepts null, hence the safe call.
            dismissListeners.forEach { it?.onDismiss(dialog) }
            dismissListeners.clear()
            // clear() disposes every subscription but leaves the container usable for a later
            // showing.
            disposables.clear()
            if (disposable?.isDisposed != true) {
                disposable?.dispose()
            }
        }
    }

    /**
     * Null means never shown, false means shown via showDialog, true means dismiss was called.
     * isValid is false only in the true state, so a dismissed dialog still queued is skipped.
     */
    private var dismissed: Boolean? = null
    private val dismissListeners by lazy { mutableListOf<DialogInterface.OnDismissListener?>() }
    private val animators = mutableListOf<Animator>()

    /**
     * 订阅容器（可用于自定义在生命周期结束时统一释放）。
     */
    val disposables by lazy { CompositeDisposable() }
    /**
     * Held in a field so the same instance can be removed again in onDetachedFromWindow.
     */
    private val lifecycleObserver =
        LifecycleEventObserver { _, event -> onLifecycleEvent(this@BaseDialog, event) }

    /**
     * Content must be set through these methods rather than plain setContentView for the window
     * style to be applied. Only the centered variants register the lifecycle observer, so
     * resumeCallback fires only for dialogs built this way.
     */
    fun setCenteredContent(layoutRes: Int) {
        setContentView(layoutRes)
        applyCenterStyle()
    }

    fun setCenteredContent(view: View) {
        setContentView(view)
        applyCenterStyle()
    }

    fun setTopContent(layoutRes: Int) {
        setContentView(layoutRes)
        applyTopStyle()
    }

    fun setTopContent(view: View) {
        setContentView(view)
        applyTopStyle()
    }

    fun setBottomContent(layoutRes: Int) {
        setContentView(layoutRes)
        applyBottomStyle()
    }

    fun setBottomContent(view: View) {
        setContentView(view)
        applyBottomStyle()
    }

    /**
     * 获取对话框所属的 FragmentActivity。
     *
     * @return `FragmentActivity`，无法获取时抛出异常。
     */
    open val activity: FragmentActivity get() {
        // Throws NullPointerException when no FragmentActivity is found from the context. That
        // makes applyCenterStyle, currentActivity and onDetachedFromWindow throw as well;
        // enterDialog catches it and logs.
        return context.findFragmentActivity()!!
    }

    /**
     * 是否在 onStart 时应用全屏沉浸式标志位。
     */
    open fun shouldApplyFullscreen(): Boolean = false

/**
 * 为窗口应用全面屏相关标志位（如稳定布局、全屏等）。
 */
fun applyFullscreenFlags() {
    // Assigns rather than ORs the flags, replacing any visibility flags set earlier, including
    // those from applyWindowInsetsFlags when onStart calls this right after it.
    window?.decorView?.apply {
        systemUiVisibility = (
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
            View.SYSTEM_UI_FLAG_FULLSCREEN or
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
            View.SYSTEM_UI_FLAG_IMMERSIVE
        )
    }
}

/**
 * 通知样式布局：内容延伸到系统栏、透明导航栏/状态栏，并根据状态栏高度适配通知容器的顶部边距。
 *
 * @param notification 通知容器视图。
 */
protected fun applyNotificationStyle(notification: View) {
    //will lay out content behind the status bar, with a stable layout
    window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    //will use dark content on the status bar
    window?.decorView?.systemUiVisibility = (window?.decorView?.systemUiVisibility ?: 0) or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    //will transparent bottom navigation-bar
    window?.navigationBarColor = Color.TRANSPARENT
    //will transparent top status-bar
    window?.statusBarColor =  Color.TRANSPARENT

    // The view must already carry MarginLayoutParams, for example after being inflated into a
    // parent; otherwise the cast throws.
    val layoutParams = notification.layoutParams as ViewGroup.MarginLayoutParams
    val statusBarHeight = ResUtils.getStatusBarHeight()
    val topMarginValue = 4 // 4dp

    // Example: with a 72px status bar and 4 converting to 12px, the top margin becomes 84px,
    // placing the notification just below the status bar that the content now extends behind.
    layoutParams.topMargin =
        statusBarHeight + BasicResource.toPxValue(topMarginValue)
    // Setting the params again is what requests a new layout with the changed margin.
    notification.layoutParams = layoutParams
}

/**
 * 获取/设置待释放的单次 `Disposable`。
 */
fun getPendingDisposable(): Disposable? = disposable
fun setPendingDisposable(disposable: Disposable?) {
    this.disposable = disposable
}

/**
 * 设置所属页面回到 ON_RESUME 时触发的回调。
 */
fun setResumeCallback(listener: (() -> Unit)) {
    resumeCallback = listener
}

/**
 * 获取当前活跃动画列表。
 */
fun getAnimators(): MutableList<Animator> = animators

/**
 * Override to change the keyboard mode; it is read once, when a set*Content method applies the
 * style.
 */
open fun getSoftInputMode(): Int = softInputMode

/**
 * 居中样式：窗口居中，透明遮罩，取消外部点击，设置样式动画。
 */
private fun applyCenterStyle() {
    window?.apply {
        // 透明背景 + 居中
        setBackgroundDrawableResource(android.R.color.transparent)
        setGravity(Gravity.CENTER)
        // 背景遮罩
        addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        attributes = attributes.apply {
            // Dims what lies behind the dialog to 0.88 on the 0 (none) to 1 (black) scale; the
            // window fills the screen, so the layout itself places the content.
            dimAmount = 0.88f
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.MATCH_PARENT
            format = PixelFormat.TRANSPARENT
            // 允许刘海区域扩展到显示区域，适配全面屏
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            }
        }
        // 窗口动画
        setWindowAnimations(R.style.jni)
        setSoftInputMode(getSoftInputMode())
        // 使内容扩展到系统栏区域
        addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        setStatusBarColor(android.graphics.Color.TRANSPARENT)
        setNavigationBarColor(android.graphics.Color.TRANSPARENT)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            decorView.systemUiVisibility = decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
        }
    }
    // Outside taps do not close the centered style, while the back key still can; the top and
    // bottom styles allow both.
    setCanceledOnTouchOutside(false)
    setCancelable(true)
    // Binds resumeCallback to the page lifecycle; the observer is removed again in
    // onDetachedFromWindow.
    findLifecycleOwner(activity)?.lifecycle?.addObserver(lifecycleObserver)
}

/**
 * 底部样式：窗口底部，宽度撑满，高度自适应，设置样式动画。
 */
private fun applyBottomStyle() {
    window?.apply {
        setBackgroundDrawableResource(android.R.color.transparent)
        setGravity(Gravity.BOTTOM)
        addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        attributes = attributes.apply {
            dimAmount = 0.88f
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
            format = PixelFormat.TRANSPARENT
        }
        setWindowAnimations(R.style.nii7)
        setSoftInputMode(getSoftInputMode())
    }
    setCanceledOnTouchOutside(true)
    setCancelable(true)

}

/**
* 顶部样式：窗口顶部，宽度撑满，高度自适应，设置样式动画。
*/
private fun applyTopStyle() {
    window?.apply {
        setBackgroundDrawableResource(android.R.color.transparent)
        setGravity(Gravity.TOP)
        addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        attributes = attributes.apply {
            dimAmount = 0.88f
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
            format = PixelFormat.TRANSPARENT
        }
        setWindowAnimations(R.style.hk6)
        setSoftInputMode(getSoftInputMode())
    }
    setCanceledOnTouchOutside(true)
    setCancelable(true)
}

private fun onLifecycleEvent(dialog: BaseDialog, event: Lifecycle.Event) {
    when (event) {
        // All other events are ignored. A newly added observer is brought up to the current state,
        // so ON_RESUME also fires at registration if the page is already resumed.
        Lifecycle.Event.ON_RESUME -> dialog.resumeCallback?.invoke()
        else -> Unit
    }
}

override fun show() {
    // Does not show the window itself: the dialog enters DialogManager's queue, which decides
    // whether to call showDialog now or later.
    runOnMain {
        // 统一加入管理器队列
        enterDialog(null)
    }
}

/**
 * 显示对话框（排队）。所属 Activity 仍有效时加入显示队列。
 */
fun enterDialog(dialog: IDialog?) {
    try {
        // The dialog is handed to the queue only when isContextDone reports false. Otherwise, or
        // if resolving activity throws, nothing is queued and nothing is shown.
        if (activity.isContextDone() == false) {
            DialogManager.enterDialog(this, dialog)
        }
    } catch (e: Exception) {
        Logger.e("HomeBaseDialog", e)
    }
}

/**
 * 直接显示对话框（不经过队列）。
 */
override fun showDialog() {
    try {
        // Set before super.show() so that isValid reflects the request even if the show call
        // throws.
        dismissed = false
        super.show()
    } catch (e: Exception) {
        Logger.t("HomeBaseDialog").e(e, "")
    }
}

/**
 * 关闭对话框。异常被捕获并记录，防止崩溃。
 */
override fun dismiss() {
    try {
        // Marked before the real dismiss so that, if this dialog is still queued, the queue treats
        // it as invalid and skips it.
        dismissed = true
        super.dismiss()
    } catch (e: Exception) {
        Logger.e("BaseDialog", e)
    }
}

// ------------------------------
// 队列与对话框管理（排队显示、生命周期绑定）
// ------------------------------

/**
 * 添加 Dismiss 监听（统一在内部 Dismiss 回调中分发）。
 */
override fun addDismissListener(listener: OnDialogDismissListener) {
    // Adapts the queue's listener to the platform interface, so it is dispatched and cleared with
    // the others on the next dismiss.
    val dismissListener = DialogInterface.OnDismissListener {
        listener.onDialogDismiss(this@BaseDialog)
    }
    dismissListeners.add(dismissListener)
}

private fun findLifecycleOwner(context: Context?): LifecycleOwner? {
    // Callers pass activity, and a FragmentActivity is itself a LifecycleOwner, so the decor-view
    // lookup only serves other contexts.
    if (context is LifecycleOwner) return context
    val decorView = window?.decorView
    return decorView?.let { ViewTreeLifecycleOwner.get(decorView) }
}

/**
 * 重写系统的 setOnDismissListener，避免与内部统一管理冲突。
 */
override fun setOnDismissListener(listener: DialogInterface.OnDismissListener?) {
    // Does not replace the listener installed in init; it appends, and a null listener is stored
    // and skipped at dispatch.
    dismissListeners.add(listener)
}

/**
 * 移除所有 Dismiss 监听。
 */
fun clearDismissListeners() {
    // Also drops the DialogManager listener added at entry, so after this call the queue is not
    // told when this dialog is dismissed.
    dismissListeners.clear()
}

/**
 * 是否处于有效状态：默认判定有效，被关闭（dismiss）后无效，排队时被跳过。
 */
override val isValid: Boolean get() = super.isValid && dismissed != true

/**
 * 直接显示标识（委托 IDialog 默认实现）。
 */
override fun canShowDirectly(): Boolean {
    return super.canShowDirectly()
}

/**
 * 溢出标识（委托 IDialog 默认实现）。
 */
override fun isOverlay(): Boolean {
    return super.isOverlay()
}

/**
 * 队列出入标识（委托 IDialog 默认实现）。
 */
override fun isEnqueued(): Boolean {
    return super.isEnqueued()
}

/**
 * 获取当前 Activity（委托实现）。
 */
 override fun currentActivity(): Activity {
    return activity
}

/**
 * 生命周期解绑：移除 LifecycleObserver。
 */
   override fun onDetachedFromWindow() {
       super.onDetachedFromWindow()
       // Undoes the registration made in applyCenterStyle; removing an observer that was never
       // added has no effect.
       findLifecycleOwner(activity)?.lifecycle?.removeObserver(lifecycleObserver)
   }

/**
 * onStart：按需应用沉浸式标志。
 */
override fun onStart() {
    super.onStart()
    // Order matters: applyWindowInsetsFlags sets the cutout mode and layout flags, then
    // applyFullscreenFlags overwrites the visibility flags, so only the cutout mode from the first
    // call survives.
    if (shouldApplyFullscreen()) {
        applyWindowInsetsFlags(window)
        applyFullscreenFlags()
    }
}

/**
 * 全面屏适配：刘海屏模式与系统栏可视标志调整。
 */
fun applyWindowInsetsFlags(window: Window?) {
    // Below Android P nothing is changed, because the cutout mode attribute does not exist there.
    window ?: return
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        val attributes = window.attributes
        attributes.layoutInDisplayCutoutMode =
            WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        window.attributes = attributes
        val decorView = window.decorView
        decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    }
}
}
