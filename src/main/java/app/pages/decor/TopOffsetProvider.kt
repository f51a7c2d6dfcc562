package app.pages.decor

/** A screen that tells how far from the top a toast must sit to clear its app bar. */
interface TopOffsetProvider {
    fun getTopOffset(): Int

    /** The toasts' name for [getTopOffset]. */
    fun topOffset(): Int = getTopOffset()
}
