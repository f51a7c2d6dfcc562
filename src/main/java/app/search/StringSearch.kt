package app.search

/** Text helpers of the search and note inputs. */
object StringSearch {
    /** [text] without its leading and trailing blanks. */
    @JvmStatic
    fun trim(text: CharSequence): CharSequence = text.trim()
}
