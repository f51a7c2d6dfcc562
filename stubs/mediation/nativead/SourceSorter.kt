package mediation.nativead

import layout.LayoutState
import source.AdSource

/**
 * Stands in for the myTarget (VK) mediation adapters' reader of a placement's config entries. The
 * myTarget SDK is not on this build, so it adds no source and the list stays as it is.
 */
object SourceSorter {
    @JvmStatic
    fun sort(sources: ArrayList<AdSource>, config: String?, params: LayoutState?) {}
}
