package state

/**
 * What the home tab knows of the file being opened from it: [isOpening] while a viewer starts,
 * [lastPage] the list (10 recent, 11 bookmarks) it was opened from, [lastPath] its path;
 * [needReload] and [pendingDialog] are cleared when the tab comes back.
 */
object OpenFileState {
    @JvmField var isOpening = false
    @JvmField var lastPage = -1
    @JvmField var needReload = false
    @JvmField var pendingDialog = false
    @JvmField var lastPath = ""

    @JvmStatic
    fun setLastPath(path: String) {
        lastPath = path
    }
}
