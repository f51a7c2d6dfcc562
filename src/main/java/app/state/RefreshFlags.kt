package app.state

/** Which file lists must load again because a saved document changed (the lists read refresh.RefreshFlags). */
object RefreshFlags {
    @JvmStatic var homeListChanged by refresh.RefreshFlags::needRefreshAll
    @JvmStatic var recentListChanged by refresh.RefreshFlags::needRefreshRecent
    @JvmStatic var favoriteListChanged by refresh.RefreshFlags::needRefreshFavorite
    @Volatile @JvmStatic var toolListChanged = false
    @JvmStatic var folderListChanged by refresh.RefreshFlags::directoryChanged
    @JvmStatic var searchListChanged by refresh.RefreshFlags::searchChanged
}
