package search

/** Pattern checks on typed text. */
object StringSearch {
    fun matches(pattern: String, text: CharSequence): Boolean = Regex(pattern).matches(text)
}
