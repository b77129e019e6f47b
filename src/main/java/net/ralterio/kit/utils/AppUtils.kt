/*
 * Collects standalone helpers plus a little process-wide mutable state held in this singleton: the
 * last click time used by isFastClick, and mode and font-size values that are read and written
 * only through their accessors here. The helpers cover count formatting, timestamp and calendar
 * arithmetic, string trimming and punctuation stripping, and platform calls for the clipboard,
 * system settings, resources, running processes and file-charset detection. Channel and version
 * data are fetched through CommonUtil on every read rather than cached. Failures in platform,
 * reflection and file calls are caught and printed, and those methods fall back to null, -1, "GBK"
 * or doing nothing.
 */
package net.ralterio.kit.utils

import android.app.ActivityManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Build
import android.provider.Settings
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.mitabex.basic.util.CommonUtil
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.lang.reflect.Field
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic
import net.ralterio.kit.utils.logger.AppLog
import org.mozilla.universalchardet.UniversalDetector

object AppUtils {
    /**
     * Starting value for mode and fontSize until a setter is called.
     */
    const val DEFAULT_VALUE = 0

    /**
     * Single shared formatter in the default locale; getCurrentDate formats with it, giving
     * year-month-day strings.
     */
    @JvmField
    val DATE_FORMAT = SimpleDateFormat("yyyy-MM-dd")

    @JvmField
    val DATE_TIME_FORMAT = SimpleDateFormat("yyyy-MM-dd HH:mm")

    /**
     * Time in milliseconds of the last isFastClick call, which overwrites it on every call;
     * setLastClickTime lets callers seed or reset it.
     */
    private var lastClickTime: Long = 0

    private var mode = DEFAULT_VALUE

    private var fontSize = DEFAULT_VALUE

    const val LOG_TAG = "AppUtils"

    fun setMode(m: Int) {
        mode = m
    }

    fun getMode() = mode

    fun getLastClickTime() = lastClickTime

    fun setLastClickTime(time: Long) {
        lastClickTime = time
    }

    fun setFontSize(fontSize: Int) {
        AppUtils.fontSize = fontSize
    }

    fun getFontSize() = fontSize

    val androidVersion: String
        get() = Build.VERSION.RELEASE

    /**
     * replace null val by ""
     *
     * @param value String
     * @return String
     */
    fun nullToEmpty(value: String?): String {
        return value ?: ""
    }

    /**
     * null or 0 length
     *
     * @param value String
     * @return Boolean
     */
    fun isEmpty(value: String?): Boolean {
        return value == null || value.isEmpty()
    }

    /**
     * Computed on each read by delegating to CommonUtil; getChannel below makes the same call but
     * returns a non-null String.
     */
    @JvmStatic
    val channelId: String?
        get() = CommonUtil.getChannel()

    @JvmStatic
    val versionName: String?
        get() = CommonUtil.getVersionName()

    @JvmStatic
    val versionCode: Int
        get() = CommonUtil.getVersionCode()

    /**
     * Walks three private InputMethodManager fields by reflection and clears each one that still
     * holds a View belonging to the given context. A null or non-View value skips to the next
     * field, a View from another context ends the whole loop, and any reflection failure, such as
     * a field absent on this platform, is printed before the loop moves on.
     */
    fun fixInputMethodLeak(c: Context?) {
        if (c == null)
            return
        val imm = c.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val arr = arrayOf("mCurRootView", "mServedView", "mNextServedView")
        var f: Field? = null
        var objGet: Any?
        for (param in arr) {
            try {
                f = imm.javaClass.getDeclaredField(param)
                if (!f.isAccessible)
                    // The fields are private, so access has to be opened before get and set.
                    f.isAccessible = true
                objGet = f.get(imm)
                if (objGet == null || objGet !is View) {
                    continue
                }
                val vGet = objGet as? View
                if (vGet?.context === c) {
                    // Indexed assignment on a Field calls Field.set, writing null into the
                    // manager's field.
                    f[imm] = null
                } else { // 不是想要目标销毁的View，直接跳出循环，大家都不忙
                    break
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }


    /**
     * The parent of cacheDir is the app's data directory, so every entry there except lib is
     * removed recursively, the cache directory included. A failed single deletion is ignored,
     * while a thrown exception stops the walk and is printed.
     */
    fun clearAppData(context: Context) {
        try { // 清除数据缓存
            val packageName = context.cacheDir.parent
            if (packageName != null) {
                val packageDir = File(packageName)
                if (packageDir.exists()) {
                    val files = packageDir.list()
                    if (files != null) {
                        for (file in files) {
                            if ("lib" != file) {
                                deleteRecursively(File(packageDir, file))
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Children go first because File.delete fails on a non-empty directory; only the result for
     * the top file is returned, so one undeletable child leaves its parent in place.
     */
    private fun deleteRecursively(file: File): Boolean {
        if (file.isDirectory) {
            val files = file.listFiles()
            if (files != null)
                for (f in files) {
                    deleteRecursively(f)
                }
        }
        return file.delete()
    }

    @JvmStatic
    fun getChannel(): String {
        return CommonUtil.getChannel()
    }

    /**
     * 时间戳转日期
     */
    fun formatTime(pattern: String?, timestamp: Long): String {
        // The timestamp goes through toMillis first, so both seconds and milliseconds work; a null
        // pattern makes the SimpleDateFormat constructor throw.
        val time = toMillis(timestamp)
        return SimpleDateFormat(pattern).format(time)
    }

    fun toMillis(timestamp: Long): Long {
        var timestamp = timestamp
        // A positive value of at most 10 digits is taken as seconds and scaled, e.g. 1234567890
        // becomes 1234567890000, while 1234567890123 is returned unchanged; zero and negative
        // values pass through.
        if (timestamp > 0 && timestamp.toString().length <= 10) {
            timestamp *= 1000
        }
        return timestamp
    }

    /**
     * 日期加减天数
     *
     * @return date
     */
    @JvmStatic
    fun addDays(date: Date, count: Int): Date {
        // Calendar.add carries into months and years, so one day after the last day of a month is
        // the first of the next; a negative count subtracts.
        val calendar = Calendar.getInstance().apply {
            time = date
            add(Calendar.DATE, count)
        }
        return calendar.time
    }

    fun isSameDay(timeStampCur: Long, timeStampBefore: Long): Boolean {
        // Both arguments are read as milliseconds without toMillis and compared by year and
        // day-of-year in the default time zone, so two instants a minute apart across local
        // midnight count as different days.
        val dateBe = Calendar.getInstance().apply {
            time = Date(timeStampBefore)
        }

        val dateCur = Calendar.getInstance().apply {
            time = Date(timeStampCur)
        }

        val yearBe = dateBe.get(Calendar.YEAR)
        val yearCur = dateCur.get(Calendar.YEAR)
        val dayBe = dateBe.get(Calendar.DAY_OF_YEAR)
        val dayCur = dateCur.get(Calendar.DAY_OF_YEAR)
        return yearCur == yearBe && dayCur - dayBe == 0
    }

    /**
     * 获取当前日期
     */
    fun getCurrentDate(): String {
        return DATE_FORMAT.format(Date())
    }

    /**
     * 是否含中文
     *
     * @param text String参数
     */
    fun containsChinese(text: String): Boolean {
        // Finds any character in U+4E00..U+9FA5; the pattern is compiled again on each call.
        return Pattern.compile("[\u4e00-\u9fa5]").matcher(text).find()
    }

    /**
     * 判断是否快速点击
     * @param minTime 本次点击时间，单位毫秒，与上次相差不足 800 毫秒即为快速点击
     *
     * Boolean
     */
    fun isFastClick(minTime: Long): Boolean {
        // Despite its name, minTime is the current click time. Every call stores it, so taps each
        // under 800 ms apart keep returning true; e.g. with last 1000, a call with 1500 gives
        // true, then 2400 gives false because 900 is not under 800.
        val time = minTime
        return if (time - lastClickTime < 800) {
            lastClickTime = time
            true
        } else {
            lastClickTime = time
            false
        }
    }

    /**
     * 删除回车等特殊符号
     *
     * @param text String
     */
    fun cleanString(text: String): String {
        // Removes every listed ASCII and full-width punctuation mark and every space anywhere in
        // the text, not just at the ends; trim then drops remaining characters up to U+0020 at the
        // edges.
        val pattern = Pattern.compile("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？￣ ]")
        val matcher = pattern.matcher(text)
        var result = matcher.replaceAll("")
        result = result.trim { it <= ' ' }
        // The Kotlin literal yields the regex \\, which matches one backslash character, so
        // backslashes are removed in this second pass.
        result = Pattern.compile("\\\\").matcher(result).replaceAll("")
        return result.trim { it <= ' ' }
    }

    /**
     * 计算字数
     *
     * @param length int
     * @return String
     */
    fun formatWordCount(length: Int): String {
        // Values below 10000 are shown as is; larger ones are shown in units of ten thousand with
        // one truncated decimal, e.g. 123456 gives a=12, b=(123456-120000)/1000=3, so "12.3万字",
        // and 129999 gives 12.9, never rounded up.
        when {
            length == 0 -> return ""
            length < 10000 -> return length.toString() + "字"
            else -> {
                val a = length / 10000
                val b = (length - a * 10000) / 1000
                return "$a.$b" + "万字"
            }
        }
    }

    /**
     * 搜索量
     *
     * @param searchCount int
     * @return String
     */
    fun formatSearchCount(searchCount: Int): String {
        // Same scale as formatWordCount, but from 100000000 upward the output is the fixed 9999+
        // text.
        return when {
            searchCount == 0 -> ""
            searchCount < 10000 -> searchCount.toString() + "次搜索"
            searchCount < 100000000 -> {
                val a = searchCount / 10000
                val b = (searchCount - a * 10000) / 1000
                "$a.$b" + "万次搜索"
            }
            else -> {
                "9999+万次搜索"
            }
        }
    }

    /**
     * 在读量
     *
     * @param readingCount Long
     * @return String
     */
    fun formatReaderCount(readingCount: Long): String {
        when {
            readingCount == 0L -> return ""
            readingCount < 10000 -> return readingCount.toString() + "人在读"
            // Long version of the same scheme, e.g. 56789 gives a=5, b=6 and "5.6万人在读".
            readingCount < 100000000 -> {
                val a = readingCount / 10000
                val b = (readingCount - a * 10000) / 1000
                return "$a.$b" + "万人在读"
            }
            else -> {
                return "9999+万人在读"
            }
        }
    }

    /**
     * 计算访问量
     *
     * @param readCount int
     * @return String
     */
    fun formatCount(readCount: Int): String {
        // Zero gives "0" here rather than the empty string the other formatters return; 25000
        // gives a=2, b=5, so "2.5万".
        var result = "0"
        if (readCount != 0) {
            if (readCount < 10000) {
                result = "" + readCount
            } else if (readCount < 100000000) {
                val a = readCount / 10000
                val b = (readCount - a * 10000) / 1000
                result = "$a.$b" + "万"
            }
        }
        return result
    }

    /**
     * 颜色值转为 #rrggbb 形式的字符串（各分量不补零）
     */
    fun colorToHex(color: Int): String {
        // Each channel is printed in lowercase hex without padding and the alpha byte is dropped,
        // so 0xFF0A0B0C gives "#abc" and 0x00FF00 gives "#0ff0".
        return "#" + Integer.toHexString((0xff0000 and color) shr 16) +
                Integer.toHexString((0xff00 and color) shr 8) +
                Integer.toHexString(color and 0xff)
    }

    /**
     * System time format, "24" when not set
     *
     * @param context Context
     * @return String?
     */
    @JvmStatic
    fun getTimeFormat(context: Context): String? {
        var format: String? = null
        try {
            // A null or empty setting falls back to "24"; if this read throws, format is still
            // null and null is returned.
            format = Settings.System.getString(context.contentResolver, Settings.System.TIME_12_24)
            format = if (isEmpty(format)) {
                AppUtils.nullToEmpty("24")
            } else {
                format
            }
            AppLog.d(LOG_TAG, "getTimeFormat $format")
        } catch (e: Exception) {
            AppLog.e(LOG_TAG, "getTimeFormat error")
            e.printStackTrace()
        }

        return format
    }

    /**
     * 按名称取 id 资源值，出错时返回 -1
     */
    @JvmStatic
    fun getIdByName(context: Context, name: String?): Int {
        try {
            // getIdentifier returns 0 when no id of that name exists, so -1 appears only when the
            // lookup throws.
            return context.resources.getIdentifier(name, "id", context.packageName)
        } catch (e: Exception) {
            e.printStackTrace()
            return -1
        }
    }

    /**
     * 去除首尾空白、开头的全角空格、空格、制表符及标点
     */
    fun trimStr(text: String): String {
        // Works in passes: trim, drop leading ideographic spaces, spaces and tabs, drop leading
        // ASCII punctuation one character at a time, repeat the space pass, then trim; e.g. "
        // ..\tabc" becomes "..\tabc", then "\tabc", then "abc".
        var result: String = text.trim { it <= ' ' }
        while (result.indexOf("\u3000") == 0 || result.indexOf(" ") == 0 || result.indexOf("\t") == 0) {
            result = result.substring(1)
        }

        try {
            val p = Pattern.compile("^\\p{Punct}", Pattern.UNIX_LINES)
            var m = p.matcher(result)
            while (m.find()) {
                result = result.substring(1)
                // A new matcher is needed because the old one is still bound to the previous
                // string.
                m = p.matcher(result)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        while (result.indexOf("\u3000") == 0 || result.indexOf(" ") == 0 || result.indexOf("\t") == 0) {
            result = result.substring(1)
        }
        return result.trim { it <= ' ' }
    }

    @JvmStatic
    fun clearStaticState(context: Context?) {

    }

    @JvmStatic
    fun resetState() {

    }

    @JvmStatic
    fun initState() {

    }

    @JvmStatic
    fun cleanupState() {

    }

    @JvmStatic
    fun releaseState() {

    }

    /**
     * 判断当前进程是否主进程
     */
    fun isMainProcess(context: Context): Boolean {
        // True only when the current process name equals the value from
        // CommonUtil.getPackageName3(); a null process name gives false unless that value is null
        // too.
        val packageName = CommonUtil.getPackageName3()
        val currentProcessName = getCurrentProcessName(context)
        return packageName == currentProcessName
    }

    /**
     * 获取当前进程名
     */
    fun getCurrentProcessName(context: Context): String? {
        try {
            val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // A null process list yields null; otherwise the entry whose pid matches this process
            // supplies the name.
            val runProcesses = manager.runningAppProcesses ?: return null
            for (processInfo in runProcesses) {
                if (processInfo.pid == android.os.Process.myPid() && processInfo.processName != null) {
                    return processInfo.processName
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * get chartset of local File
     */
    fun getFileCharset(text: String?): String {
        // Despite its name, text is a file path. The file is fed to UniversalDetector in 4096-byte
        // chunks until end of file or isDone; a found charset is upper-cased in the default
        // locale, and "GBK" is returned when none was found, the file was empty or it could not be
        // opened.
        val buf = ByteArray(4096)
        var fis: FileInputStream? = null

        var detector: UniversalDetector? = null
        try {
            fis = FileInputStream(text)

            detector = UniversalDetector(null)

            var nread = fis.read(buf)
            while (nread > 0 && !detector!!.isDone()) {
                detector.handleData(buf, 0, nread)
                nread = fis.read(buf)
            }
            // dataEnd makes the detector settle on its best result from the data read so far.
            detector!!.dataEnd()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                fis?.close()

            } catch (e: IOException) {
                e.printStackTrace()
            }

        }

        var encoding: String?
        if (detector != null)
            encoding = detector.getDetectedCharset()
        else
            encoding = null
        if (encoding != null)
            encoding = encoding.toUpperCase(Locale.getDefault())
        else
            encoding = "GBK"

        // Reset clears the detector's state after its result has been taken.
        detector?.reset()
        return encoding
    }

    /**
     * 复制到系统剪贴板
     */
    fun copyToClipboard(text: String, context: Context) {
        try {
            // The text is trimmed before copying; any failure is printed and ignored.
            val mTopText = text.trim { it <= ' ' }
            val cmb = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clipData = ClipData.newPlainText("TSMS", mTopText)
            cmb.setPrimaryClip(clipData)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
