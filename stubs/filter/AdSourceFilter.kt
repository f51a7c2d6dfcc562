package filter

import adconfig.AdError
import android.content.Context
import layout.LayoutState
import source.AdSource

/**
 * Stands in for the ad mediation library's reader of a placement's config entries for the networks
 * that it filters by region and device (Pangle, InMobi ...). Their SDKs are not on this build, so
 * it adds no source and the list stays as it is.
 */
object AdSourceFilter {
    @JvmStatic
    fun applyFilters(context: Context, sources: ArrayList<AdSource>, config: String?, params: LayoutState, error: AdError?) {}
}
