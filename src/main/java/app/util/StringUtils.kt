package app.util

/** String helpers of the app. */
object StringUtils {
    /** The parts one after another, with nothing between them. */
    fun join(vararg parts: String): String = parts.joinToString("")
}
