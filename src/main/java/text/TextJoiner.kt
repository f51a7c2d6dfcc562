package text

/** Joins text pieces (the hidden strings of a link, a log line); the same joining as [TextConcat]. */
object TextJoiner {
    @JvmStatic
    fun join(vararg parts: String?): String = TextConcat.join(*parts)

    /** A builder that already holds [parts], for the caller to append more. */
    @JvmStatic
    fun start(vararg parts: Any?): StringBuilder = StringBuilder().also { b -> parts.forEach { b.append(it) } }
}
