package common

/** Ends a value object's text form: the last value and the closing mark. */
object TextHelper {
    @JvmStatic
    fun appendClosing(builder: StringBuilder, value: String, closing: Char): String =
        builder.append(value).append(closing).toString()
}
