package app.text

/** Starts a [StringBuilder] from text that the caller goes on appending to. */
object StringBuilderHelper {
    @JvmStatic
    fun from(text: String): StringBuilder = StringBuilder(text)
}
