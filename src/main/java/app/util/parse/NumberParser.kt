package app.util.parse

/** Reads the numbers typed into the debug screens' fields. */
object NumberParser {
    /** The whole number in [text], or null when it holds none. */
    @JvmStatic
    fun parseLong(text: String): Long? = text.trim().toLongOrNull()

    /** The whole number in [text] as an Int, or null when it holds none (or too big a one). */
    @JvmStatic
    fun parseInt(text: String): Int? = text.trim().toIntOrNull()

    /** Another of the callers' names for [parseInt]. */
    @JvmStatic
    fun parseNumber(text: String): Int? = parseInt(text)
}
