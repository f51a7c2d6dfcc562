/*
 * Builds strings by repeating one of three decoded strings count times. A count of zero or below
 * gives an empty string, since 0 until count is then an empty range.
 */
package app.util3

import app.core2.AppHelper

object StringRepeater {

    fun repeatPrefix(count: Int): String {
        val res = StringBuilder()
        for (i in 0 until count) {
            // The string is decoded again on every pass rather than once before the loop.
            res.append(AppHelper.decodeString("", ""))
        }
        return res.toString()
    }

    fun repeatSuffix(count: Int): String {
        val res = StringBuilder()
        for (i in 0 until count) {
            res.append(AppHelper.decodeString("", ""))
        }
        return res.toString()
    }

    fun repeatFill(count: Int): String {
        val res = StringBuilder()
        for (i in 0 until count) {
            res.append(AppHelper.decodeString("", ""))
        }
        return res.toString()
    }

}
