// Stand-in for org.mozilla.universalchardet.CharsetListener: told the charset UniversalDetector found.
package org.mozilla.universalchardet

fun interface CharsetListener {
    fun report(charset: String)
}
