package app.text

import app.core2.AppHelper

/** Builds event names from a hidden prefix (decoded by AppHelper) and a part that the caller gives. */
object StringHelpers {

    /** Appends the hidden prefix, then [part] and [separator]. */
    @JvmStatic
    fun appendWithSeparator(key: String, value: String, builder: StringBuilder, part: String, separator: Char): StringBuilder =
        builder.append(AppHelper.decodeString(key, value)).append(part).append(separator)

    /** Appends the hidden prefix, then [part]. */
    @JvmStatic
    fun appendPrefixed(key: String, value: String, part: String, builder: StringBuilder): StringBuilder =
        builder.append(AppHelper.decodeString(key, value)).append(part)
}
