package app.text

import app.core2.AppHelper

/** Builds a text from a value between two hidden parts (each decoded by AppHelper). */
object TextHelper {
    @JvmStatic
    fun formatMessage(key1: String, value1: String, middle: String, key2: String, value2: String): String =
        AppHelper.decodeString(key1, value1) + middle + AppHelper.decodeString(key2, value2)
}
