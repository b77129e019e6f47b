/*
 * Checks that reader settings changed from ReaderActivity's controls take effect and are saved
 * into ReaderParamsUtil. It also checks that they survive reopening the reader. ReaderSetting
 * values outlive a single test, so each test sets the ones it depends on before open() and puts
 * them back at the end.
 */
package com.torbebex.reader.module.reader

import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.SeekBar
import android.widget.TextView
import com.torbebex.basic.BasicResource
import com.torbebex.reader.bean.ReaderAnimationType
import com.talrovan.reader.R
import com.torbebex.basic.utils.params.ReaderParamsUtil
import com.torbebex.reader.reader.ReaderSetting
import com.torbebex.reader.utils.ReaderSettingUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ReaderSettingTest : ReaderTestBase() {

    @Test
    fun fontThemeAndVolumeKeysAreAppliedAndKept() {
        // Volume keys off and theme 51 give a known start. The theme button at index 5 then saves
        // 61 and puts the reader in night mode.
        ReaderSetting.useVolumeKeys = false
        ReaderSetting.themeMode = 51
        val reader = open()
        val size = ReaderSetting.fontSize
        // Font plus raises both ReaderSetting and the saved param by one and shows the new size;
        // minus returns it.
        activity.findViewById<View>(R.id.font_plus).performClick()
        assertEquals(listOf(size + 1, size + 1), listOf(ReaderSetting.fontSize, ReaderParamsUtil.readerSettingContentFontSize.value))
        assertEquals((size + 1).toString(), text(R.id.font_size))
        activity.findViewById<View>(R.id.font_minus).performClick()
        assertEquals(size, ReaderSetting.fontSize)

        (activity.findViewById<ViewGroup>(R.id.theme_layout).getChildAt(5)).performClick()
        assertEquals(61, ReaderParamsUtil.readerSettingBackdropMode.value)
        assertTrue(ReaderSettingUtils.isNightMode())

        // Turning on volume keys saves the single-hand flag. A volume-down press is then consumed
        // and turns to page 2.
        activity.findViewById<View>(R.id.volume_keys).performClick()
        assertTrue(ReaderParamsUtil.readerSettingSingleHandMode.value)
        assertTrue(reader.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)))
        assertEquals(2, progress()[0])
        ReaderSetting.useVolumeKeys = false
        ReaderSetting.themeMode = 51

        // Brightness 60 maps to window brightness 0.6, which survives a reopen. 0 hands brightness
        // back to the system with BRIGHTNESS_OVERRIDE_NONE.
        activity.findViewById<SeekBar>(R.id.brightness).progress = 60
        assertEquals(listOf(60, 0.6f, "亮度：60%"), listOf(ReaderSetting.brightness, activity.window.attributes.screenBrightness, text(R.id.brightness_text)))
        controller.pause().stop().destroy()
        open()
        assertEquals(0.6f, activity.window.attributes.screenBrightness)
        activity.findViewById<SeekBar>(R.id.brightness).progress = 0
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, activity.window.attributes.screenBrightness)
    }

    @Test
    fun pageAnimationIsAppliedToPageTurnsAndKept() {
        ReaderSetting.animationType = ReaderAnimationType.OVERLAP
        val reader = open()
        val options = activity.findViewById<ViewGroup>(R.id.animation_layout)
        val page = activity.findViewById<View>(R.id.page_content)
        // Option 3 saves none and is coloured orangeVivid while option 0 is white. Pages then turn
        // with no translation.
        options.getChildAt(3).performClick()
        assertEquals("none", ReaderParamsUtil.readerSettingAnimationMode.value)
        assertEquals(listOf(BasicResource.white, BasicResource.orangeVivid), listOf(0, 3).map { (options.getChildAt(it) as TextView).currentTextColor })
        reader.nextPage()
        assertEquals(0f, page.translationX)

        // Option 1 is translation. The offset is read right after a turn, before the main looper
        // runs again: positive for next, negative for previous.
        options.getChildAt(1).performClick()
        reader.nextPage()
        assertTrue(page.translationX > 0)
        reader.previousPage()
        assertTrue(page.translationX < 0)

        // After the reopen, TRANSLATION is kept and option 1 is coloured orangeVivid. OVERLAP is
        // then restored for the other tests.
        controller.pause().stop().destroy()
        open()
        assertEquals(ReaderAnimationType.TRANSLATION, ReaderSetting.animationType)
        assertEquals(BasicResource.orangeVivid, (activity.findViewById<ViewGroup>(R.id.animation_layout).getChildAt(1) as TextView).currentTextColor)
        ReaderSetting.animationType = ReaderAnimationType.OVERLAP
    }
}
