package app.listeners

/** Told when a section of the file pager has shown its list. */
fun interface SectionsListener {
    fun onSectionsChanged()
}
