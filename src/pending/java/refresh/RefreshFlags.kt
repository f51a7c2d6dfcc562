package refresh

/** Lists that must reload when they are next shown, after a viewer changed a file. */
object RefreshFlags {
    @JvmField var needRefreshAll = false
    @JvmField var needRefreshRecent = false
    @JvmField var needRefreshFavorite = false
    @JvmField var needRefreshRecycle = false
}
