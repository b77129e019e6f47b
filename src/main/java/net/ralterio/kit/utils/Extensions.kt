/*
 * Gathers helpers for main-thread posting, events, click throttling, theme attribute lookup,
 * reflection and small conversions. mainThread and mainHandler are captured once from the main
 * looper and shared by postToMain, runDelayed and runIfAlive, which either run a block on the
 * calling thread or hand it to that handler. The three click helpers use the view's own
 * isClickable flag as a 200 ms lock, and setTextColorAttr builds on the -1 result of
 * getThemeColor.
 */
package net.ralterio.kit.utils

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.View
import android.view.animation.Animation
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.fragment.app.Fragment
import com.renrezo.base.utils.ToastUtil
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.io.ByteArrayOutputStream
import java.lang.ref.WeakReference
import java.util.concurrent.Future
import java.util.regex.Pattern
import org.greenrobot.eventbus.EventBus

@JvmField
val mainThread: Thread = Looper.getMainLooper().thread

@JvmField
val mainHandler = Handler(Looper.getMainLooper())

fun Any.postToMain(run: () -> Unit) {
    mainHandler.post(run)
}

fun Any.runDelayed(delay: Long, run: () -> Unit) {
    // A delay of exactly 0 runs the block at once on the calling thread, which may not be the main
    // thread; any other delay, even a negative one, goes through mainHandler.
    if (delay != 0L) {
        mainHandler.postDelayed(run, delay)
    } else {
        run()
    }
}

fun Any.postEvent(obj: Any) {
    EventBus.getDefault().post(obj)
}

fun showShelfResultToast(result: Int) {
    // Only the three negative codes show a toast; any other result shows nothing.
    when (result) {
        -1 -> ToastUtil.showToast("订阅失败，资源有误")
        -2 -> ToastUtil.showToast("书架已满，请整理书架")
        -3 -> ToastUtil.showToast("已在书架中")
    }
}

/**
 * 防抖click
 */
fun View.setDebouncedClick(callback: (View) -> Unit) = setOnClickListener {
    // The first click runs the callback, schedules re-enabling 200 ms later, then clears
    // isClickable, so a click at 0 ms runs, one at 100 ms is skipped and one at 250 ms runs again.
    if (isClickable) {
        callback(it) //输入view回调
        postDelayed({
            isClickable = true
        }, 200)
    }
    isClickable = false
}

/**
 * 获取主题色
 */
fun Context.getThemeColor(@AttrRes attr: Int): Int {
    TypedValue().run {
        // Because resolveRefs is true, a remaining TYPE_REFERENCE points at a resource such as a
        // color state list and is loaded by its id; any other type returns its raw data.
        if (theme.resolveAttribute(attr, this, true)) {
            return if (type == TypedValue.TYPE_REFERENCE) {
                resources.getColor(resourceId)
            } else {
                data
            }
        }
    }
    return -1;
}

/**
 * 获取主题drawable
 */
fun Context.getThemeDrawable(@AttrRes attr: Int): Drawable? {
    TypedValue().run {
        if (theme.resolveAttribute(attr, this, true)) {
            // A reference resolves to its drawable and a color literal to a ColorDrawable; other
            // resolved types, such as a dimension, give null.
            if (type == TypedValue.TYPE_REFERENCE) {
                return resources.getDrawable(resourceId)
            } else if (type in TypedValue.TYPE_FIRST_COLOR_INT..TypedValue.TYPE_LAST_COLOR_INT) {
                return ColorDrawable(data)
            }
        }
    }
    return null;
}

/**
 * 设置textColor
 */
fun TextView.setTextColorAttr(@AttrRes attr: Int) {
    val c = context.getThemeColor(attr)
    // -1 marks an unresolved attribute, unless the attribute resolves, in which case it is opaque white.
    if (c != -1 || context.theme.resolveAttribute(attr, TypedValue(), true)) {
        setTextColor(c)
    }
}

/**
 *
 * 监听动画执行结束事件
 */
fun Animation.setAnimationEndListener(callback: () -> Unit) {
    setAnimationListener(object : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation) {
        }

        override fun onAnimationEnd(animation: Animation) {
            callback()
        }

        override fun onAnimationRepeat(animation: Animation) {
        }
    })
}

/**
 *
 * 获取view的资源名
 */
fun View.getViewResourceName(): String {
    // Throws Resources.NotFoundException for a view without a named id, such as View.NO_ID.
    return context.resources.getResourceEntryName(id)
}

/**
 * 执行后台常见可能抛出异常的耗时操作
 */
fun <R> R.executeInBackground(task: R.() -> Unit): Future<Unit> {
    return BackgroundExecutor.submit2 {
        // Only Exception is caught and printed; an Error thrown by task escapes the block.
        try {
            task()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

/**
 * run if target exists
 */
fun <R> R.runIfAlive(f: R.() -> Unit): Boolean {
    val s = WeakReference(this).get() ?: return false
    if (s is Activity && s.isFinishing) return false
    if (s is Fragment && s.isDetached) return false
    // On the main thread f runs at once; otherwise it is only posted, so true is returned before f
    // runs and the liveness checks are not repeated when it does.
    if (mainThread === Thread.currentThread()) {
        s.f()
    } else {
        mainHandler.post { s.f() }
    }
    return true
}

/**
 * safe subscribe
 */
fun <T : Any> Observable<T>.subscribeSafely(
    onNext: ((T) -> Unit)? = null,
    onError: ((Throwable) -> Unit)? = null
): Disposable {
    // Both callbacks are always non-null lambdas, so an error with no onError is dropped instead
    // of reaching RxJava's missing-error-handler path.
    return subscribe({ onNext?.invoke(it) }, { onError?.invoke(it) })
}

/**
 * Map属性转换成field map
 */
@Throws(IllegalAccessException::class)
fun Any?.toFieldMap(): Map<String, String> {
    val map = mutableMapOf<String, String>()
    this?.let {
        // Only the runtime class's own fields are read, not inherited ones; null values become an
        // empty string and a null receiver yields an empty map.
        val declaredFields = it.javaClass.declaredFields
        for (field in declaredFields) {
            if (field.name != "Companion") {
                field.isAccessible = true
                map[field.name] = field[it]?.toString() ?: ""
            }
        }
    }
    return map
}

fun Bitmap.toPngBytes(): ByteArray {
    val bytes = ByteArrayOutputStream().run {
        compress(Bitmap.CompressFormat.PNG, 100, this)
        toByteArray().also {
            try {
                close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
    return bytes
}

/**
 * 数字
 */
fun String.isNumeric(): Boolean {
    if (this.isEmpty()) return false
    // matches() needs every character to be a digit, so "123" is true while "-1" and "1.5" are
    // false; the empty check is needed because [0-9]* matches an empty string.
    return Pattern.compile("[0-9]*").matcher(this).matches()
}

/**
 * 限时 防治连点
 */
fun View.setThrottledClickListener(listener: View.OnClickListener) = setOnClickListener {
    // Same 200 ms isClickable lock as setDebouncedClick, taking an OnClickListener instead of a
    // lambda.
    if (isClickable) {
        listener.onClick(it)
        postDelayed({
            isClickable = true
        }, 200)
    }
    isClickable = false
}

/**
 * 防抖点击
 */
fun View.setDebouncedClickListener(listener: View.OnClickListener) = setOnClickListener {
    if (isClickable) {
        listener.onClick(it)
        postDelayed({
            isClickable = true
        }, 200)
    }
    isClickable = false
}
