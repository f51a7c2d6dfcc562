package app

/** Process-wide state of the file-list screens (where the storage-permission request came from, reload flags). */
object AppState {
    @JvmField var permissionSource: String = ""
    @JvmField var needRefresh: Boolean = false
    @JvmField var lastTabVisited: Boolean = false
}
