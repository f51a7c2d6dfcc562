package fileops

import refresh.RefreshFlags

/** What the search results must do when the search screen comes back after files were opened or changed. */
object ProcessFileUtil {
    @JvmField var needNotifyItem: Boolean = false
    @JvmField var needRefresh: Boolean = false
    @JvmField var needReset: Boolean = false

    /** Files are about to be removed: every list reloads. */
    fun markChanged() {
        RefreshFlags.needRefreshAll = true
        RefreshFlags.needRefreshRecycle = true
    }
}
