package refresh

/** Lists that must reload when they are next shown, after a viewer changed a file. */
object RefreshFlags {
    @JvmField var needRefreshAll = false
    @JvmField var needRefreshRecent = false
    @JvmField var needRefreshFavorite = false
    @JvmField var needRefreshRecycle = false
    @JvmField var needRefreshSaved = false
    /** Set after a file action; each screen clears its own flag when it reloads. */
    @JvmField var homeChanged = false
    @JvmField var recentChanged = false
    @JvmField var bookmarkChanged = false
    @JvmField var fileListChanged = false
    @JvmField var searchChanged = false
    @JvmField var directoryChanged = false
}
