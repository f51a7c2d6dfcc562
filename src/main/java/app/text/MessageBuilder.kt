package app.text

/** Builds a message around a number. */
object MessageBuilder {
    /** [prefix], then [value], then [suffix]: (7, "code (", ")") gives "code (7)". */
    @JvmStatic
    fun buildMessage(value: Int, prefix: String, suffix: String): String = prefix + value + suffix
}
