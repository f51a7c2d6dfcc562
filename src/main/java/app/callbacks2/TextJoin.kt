package app.callbacks2

import app.core2.AppHelper

object TextJoin {
    /** Appends the hidden text (key, value) and then [value]. */
    @JvmStatic
    fun appendDecoded(key: String, text: String, builder: StringBuilder, value: Int) {
        builder.append(AppHelper.decodeString(key, text))
        builder.append(value)
    }
}
