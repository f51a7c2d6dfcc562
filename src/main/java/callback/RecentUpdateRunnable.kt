package callback

import refresh.RefreshFlags

/** Runs after a file was opened: the recent list, and for a device file every list, reloads when next shown. */
class RecentUpdateRunnable(private val isSampleFile: Boolean) : Runnable {
    override fun run() {
        RefreshFlags.needRefreshRecent = true
        RefreshFlags.recentChanged = true
        if (!isSampleFile) RefreshFlags.homeChanged = true
    }
}
