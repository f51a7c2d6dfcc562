package app.documents.process

/**
 * Flags that screens set when files were imported, changed, recycled or restored, and that the
 * lists read on their next show to know they must reload. The callers name them in many ways.
 */
object ImportState {
    @JvmField var active = false
    @JvmField var dirty = false
    @JvmField var feedbackClosed = false
    @JvmField var feedbackSent = false
    @JvmField var flagB = false
    @JvmField var flagC = false
    @JvmField var flagDBUpdated = false
    @JvmField var flagE = false
    @JvmField var flagF = false
    @JvmField var flagG = false
    @JvmField var flagK = false
    @JvmField var imported = false
    @JvmField var importing = false
    @JvmField var isImporting = false
    @JvmField var needReloadFiles = false
    @JvmField var needReloadHome = false
    @JvmField var needsCache = false
    @JvmField var needsFavorite = false
    @JvmField var needsIndex = false
    @JvmField var needsRecent = false
    @JvmField var needsRefresh = false
    @JvmField var needsReload = false
    @JvmField var needsSync = false
    @JvmField var openedExternalApp = false
    @JvmField var openedSettings = false
    @JvmField var pendingRefresh = false
    @JvmField var pendingUpdate = false
    @JvmField var recentChanged = false
    @JvmField var refreshFavorite = false
    @JvmField var refreshFavorites = false
    @JvmField var refreshFiles = false
    @JvmField var refreshHome = false
    @JvmField var refreshPending = false
    @JvmField var refreshRecent = false
    @JvmField var refreshSearch = false
    @JvmField var refreshed = false
    @JvmField var reloaded = false
    @JvmField var scanned = false
    @JvmField var updated = false

    /** A recycle or delete is about to change the lists. */
    @JvmStatic
    fun markChanged() {
        dirty = true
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
