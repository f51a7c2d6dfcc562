package fallback

import layout.LayoutState
import source.AdSource

/**
 * Stands in for the ad mediation library's reader of a placement's fallback-network config entries.
 * No fallback network's SDK is on this build, so it adds no source and the list stays as it is.
 */
object FallbackSorter {
    @JvmStatic
    fun sort(sources: ArrayList<AdSource>, config: String?, params: LayoutState?) {}
}
