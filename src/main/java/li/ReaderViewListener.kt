package li

/** The reader view's updates: its displayed page changed, or the user accepted a selection. */
interface ReaderViewListener {
    fun onViewUpdated()
    fun onAccept()
}
