package app.state

/** Which file lists must load again because a saved document changed. */
object RefreshFlags {
    @Volatile @JvmStatic var homeListChanged = false
    @Volatile @JvmStatic var recentListChanged = false
    @Volatile @JvmStatic var favoriteListChanged = false
    @Volatile @JvmStatic var toolListChanged = false
    @Volatile @JvmStatic var folderListChanged = false
    @Volatile @JvmStatic var searchListChanged = false
}
