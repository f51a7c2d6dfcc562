package app.documents.process

import app.filedata.AppConfig
import refresh.RefreshFlags

/**
 * Flags that screens set when files were imported, changed, recycled or restored, and that the
 * lists read on their next show to know they must reload. The callers name them in many ways;
 * each name set by a caller sets the refresh.RefreshFlags marks of the lists that its caller changed.
 */
object ImportState {
    @JvmField var active = false
    var dirty by RefreshFlags::needRefreshFavorite
    @JvmField var feedbackClosed = false
    @JvmField var feedbackSent = false
    var flagB by RefreshFlags::needRefreshAll
    var flagC by RefreshFlags::needRefreshAll
    var flagDBUpdated by RefreshFlags::needRefreshAll
    var flagE by RefreshFlags::needRefreshAll
    var flagF by RefreshFlags::needRefreshAll
    var flagG by RefreshFlags::needRefreshAll
    var flagK by RefreshFlags::needRefreshAll
    var imported by RefreshFlags::needRefreshRecent
    @JvmField var importing = false
    @JvmField var isImporting = false
    var needReloadFiles by RefreshFlags::needRefreshAll
    var needReloadHome by RefreshFlags::homeChanged
    var needsCache by RefreshFlags::needRefreshFavorite
    @JvmField var needsFavorite = false
    var needsIndex by RefreshFlags::needRefreshFavorite
    @JvmField var needsRecent = false
    var needsRefresh by RefreshFlags::needRefreshRecent
    var needsReload by RefreshFlags::needRefreshAll
    var needsSync by RefreshFlags::needRefreshFavorite
    var openedExternalApp by AppConfig::returningFromExternal
    @JvmField var openedSettings = false
    @JvmField var pendingRefresh = false
    @JvmField var pendingUpdate = false
    var recentChanged by RefreshFlags::needRefreshRecent
    var refreshFavorite by RefreshFlags::needRefreshFavorite
    var refreshFavorites by RefreshFlags::needRefreshFavorite
    var refreshFiles by RefreshFlags::needRefreshAll
    var refreshHome by RefreshFlags::homeChanged
    @JvmField var refreshPending = false
    var refreshRecent by RefreshFlags::needRefreshRecent
    var refreshSearch by RefreshFlags::searchChanged
    var refreshed by RefreshFlags::needRefreshFavorite
    var reloaded by RefreshFlags::needRefreshFavorite
    var scanned by RefreshFlags::needRefreshFavorite
    @JvmField var updated = false

    /** A recycle or delete is about to change the lists. */
    @JvmStatic
    fun markChanged() {
        dirty = true
        RefreshFlags.needRefreshAll = true
    }

    /** The same mark, under the name the multi-select screen uses. */
    @JvmStatic
    fun reset() = markChanged()

    /** After the premium state changed every list reloads (ad rows come or go). */
    @JvmStatic
    fun clear() {
        refreshFiles = true
        refreshHome = true
        refreshRecent = true
        refreshFavorites = true
        refreshSearch = true
    }
}
