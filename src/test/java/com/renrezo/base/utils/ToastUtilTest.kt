/*
 * Checks which text and duration ToastUtil picks, that an empty string shows nothing, and that a
 * toast requested off the main thread is posted to the main looper rather than shown at once.
 */
package com.renrezo.base.utils

import android.widget.Toast
import com.renrezo.base.R
import com.torbebex.basic.BasicApplication
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
@Config(application = BasicApplication::class)
class ToastUtilTest {

    @Test
    fun aToastShows() {
        ToastUtil.showToast("已保存")
        assertEquals("已保存", ShadowToast.getTextOfLatestToast())
        // A string with no duration is expected to show as LENGTH_SHORT.
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().duration)
    }

    @Test
    fun aToastAskedForOffTheMainThreadShowsOnIt() {
        thread { ToastUtil.showLoadFailToast() }.join()
        // Nothing has shown until the main looper runs, which proves the call was handed over to
        // the main thread.
        assertEquals(0, ShadowToast.shownToastCount())
        ShadowLooper.idleMainLooper()
        assertEquals("加载失败，请稍后重试~", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aStringToastLongerThanTwoSecondsIsLongAndAnEmptyOneIsNotShown() {
        // An empty string is expected to produce no toast at all.
        ToastUtil.showToast("")
        assertEquals(0, ShadowToast.shownToastCount())
        // 3000 ms is more than two seconds, so the toast is expected to be LENGTH_LONG.
        ToastUtil.showToast(R.string.lbkg, 3000L)
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.lbkg), ShadowToast.getTextOfLatestToast())
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().duration)
    }
}
