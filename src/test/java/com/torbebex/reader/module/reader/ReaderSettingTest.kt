package com.torbebex.reader.module.reader

import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import com.talrovan.reader.R
import com.torbebex.basic.utils.params.ReaderParamsUtil
import com.torbebex.reader.reader.ReaderSetting
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ReaderSettingTest : ReaderTestBase() {

    @Test
    fun fontThemeAndVolumeKeysAreAppliedAndKept() {
        ReaderSetting.useVolumeKeys = false
        ReaderSetting.themeMode = 51
        val reader = open()
        val size = ReaderSetting.fontSize
        activity.findViewById<View>(R.id.font_plus).performClick()
        assertEquals(listOf(size + 1, size + 1), listOf(ReaderSetting.fontSize, ReaderParamsUtil.readerSettingContentFontSize.value))
        assertEquals((size + 1).toString(), text(R.id.font_size))
        activity.findViewById<View>(R.id.font_minus).performClick()
        assertEquals(size, ReaderSetting.fontSize)

        (activity.findViewById<ViewGroup>(R.id.theme_layout).getChildAt(5)).performClick()
        assertEquals(61, ReaderParamsUtil.readerSettingBackdropMode.value)
        assertTrue(ReaderSetting.isNightMode)

        activity.findViewById<View>(R.id.volume_keys).performClick()
        assertTrue(ReaderParamsUtil.readerSettingSingleHandMode.value)
        assertTrue(reader.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)))
        assertEquals(2, progress()[0])
        ReaderSetting.useVolumeKeys = false
        ReaderSetting.themeMode = 51
    }
}
