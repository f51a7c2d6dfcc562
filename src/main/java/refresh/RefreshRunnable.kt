package refresh

/** Marks the lists stale after a file opened from another app joined the recent files. */
class RefreshRunnable(private val isPrivate: Boolean) : Runnable {
    override fun run() {
        RefreshFlags.needRefreshRecent = true
        if (!isPrivate) RefreshFlags.needRefreshAll = true
    }
}
