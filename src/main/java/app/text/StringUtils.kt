package app.text

/** Text tests of the PDF save's error messages. */
object StringUtils {
    @JvmStatic
    fun contains(text: CharSequence, part: CharSequence, ignoreCase: Boolean): Boolean = text.contains(part, ignoreCase)
}
