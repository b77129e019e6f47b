// Stand-in for com.drake.statelayout.StateLayout: a FrameLayout that shows its content, or a loading, empty or error view.
package com.drake.statelayout

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView

class StateLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    private var contentView: View? = null
    private val stateViews = HashMap<Int, View>()
    private var retryIds = IntArray(0)
    private var onRefresh: (StateLayout.(tag: Any?) -> Unit)? = null

    override fun onFinishInflate() {
        super.onFinishInflate()
        contentView = getChildAt(0)
    }

    /** setRetryIds: when set, a click on the empty or error view shows loading and refreshes. */
    fun setRetryIds(vararg ids: Int) {
        retryIds = ids
    }

    /** Called when loading is shown with refresh. */
    fun onRefresh(block: StateLayout.(tag: Any?) -> Unit): StateLayout {
        onRefresh = block
        return this
    }

    /** showLoading: shows the loading view unless silent, then calls onRefresh if refresh. */
    fun showLoading(tag: Any? = null, silent: Boolean = false, refresh: Boolean = true) {
        if (!silent) show(LOADING, tag)
        if (refresh) onRefresh?.invoke(this, tag)
    }

    fun showContent() = show(CONTENT, null)

    /** showError: a CharSequence tag is shown as the text. */
    fun showError(tag: Any? = null) = show(ERROR, tag)

    /** showEmpty: a CharSequence tag is shown as the text. */
    fun showEmpty(tag: Any? = null) = show(EMPTY, tag)

    private fun show(status: Int, tag: Any?) {
        val target = if (status == CONTENT) contentView else stateView(status, tag)
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            child.visibility = if (child === target) View.VISIBLE else View.GONE
        }
    }

    private fun stateView(status: Int, tag: Any?): View {
        val view = stateViews.getOrPut(status) {
            val created = if (status == LOADING) ProgressBar(context) else TextView(context).apply {
                gravity = Gravity.CENTER
                setOnClickListener { if (retryIds.isNotEmpty()) showLoading() }
            }
            val size = if (status == LOADING) LayoutParams.WRAP_CONTENT else LayoutParams.MATCH_PARENT
            addView(created, LayoutParams(size, size, Gravity.CENTER))
            created
        }
        if (view is TextView) {
            view.text = tag as? CharSequence ?: if (status == EMPTY) "暂无数据" else "加载失败，点击重试"
        }
        return view
    }

    private companion object {
        const val CONTENT = 0
        const val LOADING = 1
        const val EMPTY = 2
        const val ERROR = 3
    }
}
