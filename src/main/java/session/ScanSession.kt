package session

/**
 * The scan flow's shared state between its screens: the photos chosen for cropping, the gallery
 * selection kept while the user goes back and forth, and the photo being worked on.
 */
object ScanSession {
    @JvmField
    val queuedPhotos = ArrayList<Any?>()

    @JvmField
    var savedSelection: ArrayList<*> = ArrayList<Any?>()

    @JvmField
    var current: Any? = null

    /** Ends the session: nothing queued, selected or current. */
    @JvmStatic
    fun clear() {
        queuedPhotos.clear()
        savedSelection = ArrayList<Any?>()
        current = null
    }
}
