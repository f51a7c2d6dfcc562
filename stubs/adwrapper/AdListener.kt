package adwrapper

/**
 * Stands in for the ad mediation library's show callback of a fullscreen ad: it hears when the
 * shown ad goes away (or could not show).
 */
interface AdListener {
    fun onStateChanged(isCached: Boolean)
}
