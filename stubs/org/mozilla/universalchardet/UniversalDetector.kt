// Stand-in for org.mozilla.universalchardet.UniversalDetector: tells UTF-8, GB18030 (GBK) and BOM-marked UTF-16/UTF-32 apart from the bytes fed to it.
package org.mozilla.universalchardet

class UniversalDetector(private val listener: CharsetListener?) {
    private var detected: String? = null
    private var done = false
    private var started = false
    private val head = ByteArray(4)
    private var headSize = 0

    private var utf8Valid = true
    private var utf8Pending = 0
    private var utf8Chars = 0

    private var gbValid = true
    private var gbState = 0
    private var gbChars = 0

    fun isDone(): Boolean = done

    fun handleData(buf: ByteArray, offset: Int, length: Int) {
        if (done) return
        for (i in offset until offset + length) {
            val b = buf[i].toInt() and 0xFF
            if (!started) {
                head[headSize++] = buf[i]
                if (headSize < 4) continue
                started = true
                if (checkBom()) return
                for (j in 0 until headSize) feed(head[j].toInt() and 0xFF)
                continue
            }
            feed(b)
            if (done) return
        }
    }

    /** dataEnd: decides from what has been fed and tells the listener. */
    fun dataEnd() {
        if (!started && headSize > 0) {
            started = true
            if (!checkBom()) for (j in 0 until headSize) feed(head[j].toInt() and 0xFF)
        }
        if (detected == null) {
            detected = when {
                utf8Valid && utf8Chars > 0 -> "UTF-8"
                !utf8Valid && gbValid && gbChars > 0 -> "GB18030"
                else -> null
            }
        }
        done = true
        detected?.let { listener?.report(it) }
    }

    fun getDetectedCharset(): String? = detected

    /** reset */
    fun reset() {
        detected = null
        done = false
        started = false
        headSize = 0
        utf8Valid = true
        utf8Pending = 0
        utf8Chars = 0
        gbValid = true
        gbState = 0
        gbChars = 0
    }

    private fun checkBom(): Boolean {
        fun at(i: Int) = if (i < headSize) head[i].toInt() and 0xFF else -1
        detected = when {
            at(0) == 0xEF && at(1) == 0xBB && at(2) == 0xBF -> "UTF-8"
            at(0) == 0xFF && at(1) == 0xFE && at(2) == 0 && at(3) == 0 -> "UTF-32LE"
            at(0) == 0 && at(1) == 0 && at(2) == 0xFE && at(3) == 0xFF -> "UTF-32BE"
            at(0) == 0xFE && at(1) == 0xFF -> "UTF-16BE"
            at(0) == 0xFF && at(1) == 0xFE -> "UTF-16LE"
            else -> null
        }
        done = detected != null
        return done
    }

    private fun feed(b: Int) {
        if (utf8Valid) {
            if (utf8Pending > 0) {
                if (b in 0x80..0xBF) {
                    if (--utf8Pending == 0) utf8Chars++
                } else {
                    utf8Valid = false
                }
            } else {
                when (b) {
                    in 0x00..0x7F -> Unit
                    in 0xC2..0xDF -> utf8Pending = 1
                    in 0xE0..0xEF -> utf8Pending = 2
                    in 0xF0..0xF4 -> utf8Pending = 3
                    else -> utf8Valid = false
                }
            }
        }
        if (gbValid) {
            gbState = when (gbState) {
                0 -> if (b < 0x80) 0 else if (b in 0x81..0xFE) 1 else -1
                1 -> if (b in 0x40..0x7E || b in 0x80..0xFE) { gbChars++; 0 } else if (b in 0x30..0x39) 2 else -1
                2 -> if (b in 0x81..0xFE) 3 else -1
                else -> if (b in 0x30..0x39) { gbChars++; 0 } else -1
            }
            if (gbState < 0) gbValid = false
        }
        when {
            utf8Valid && utf8Chars >= CONFIDENT_CHARS -> detected = "UTF-8"
            !utf8Valid && !gbValid -> done = true
            !utf8Valid && gbChars >= CONFIDENT_CHARS -> detected = "GB18030"
        }
        if (detected != null) done = true
    }

    private companion object {
        /** Multi-byte characters after which the only charset still possible is taken as certain. */
        const val CONFIDENT_CHARS = 64
    }
}
