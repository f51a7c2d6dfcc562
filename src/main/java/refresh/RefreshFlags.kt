package refresh

import app.AppState
import app.documents.process.ImportState
import fileops.ProcessFileUtil

/** Lists that must reload when they are next shown, after a viewer changed a file. */
object RefreshFlags {
    /** Every list: the home's, the file list screen's and the Files tab's (ImportState.isImporting). */
    var needRefreshAll: Boolean
        get() = homeChanged
        set(value) { homeChanged = value; fileListChanged = value; ImportState.isImporting = value }
    /** The recent lists: the home's and the Files tab's. */
    var needRefreshRecent: Boolean
        get() = recentChanged
        set(value) { recentChanged = value; ImportState.needsRecent = value }
    /** A mark changed: the bookmark lists and the stars of the recent lists, on the home and the Files tab. */
    var needRefreshFavorite: Boolean
        get() = bookmarkChanged
        set(value) { bookmarkChanged = value; ImportState.needsFavorite = value; needRefreshRecent = value }
    @JvmField var needRefreshRecycle = false
    @JvmField var needRefreshSaved = false
    /** Set after a file action; each screen clears its own flag when it reloads. */
    @JvmField var homeChanged = false
    @JvmField var recentChanged = false
    @JvmField var bookmarkChanged = false
    @JvmField var fileListChanged = false
    /** The search results (fileops.ProcessFileUtil.needRefresh). */
    var searchChanged by ProcessFileUtil::needRefresh
    /** The folders screen (app.AppState.needRefresh) and the storage browser (ImportState.pendingRefresh). */
    var directoryChanged: Boolean
        get() = AppState.needRefresh
        set(value) { AppState.needRefresh = value; ImportState.pendingRefresh = value }
}
