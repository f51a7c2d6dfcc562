package ordering

import adconfig.AdError
import adtypes.NativeSourceType
import android.text.TextUtils
import app.base.IndexedRef
import app.ref.MapRef
import app.work.dao.AdSlotParams
import layout.LayoutState
import source.AdSource

/** Adds the app's own mediation sources of one tier ("h", "m", "r") to a placement's source list. */
object Logger2 {
    /** An interstitial unit, with the placement's position key. */
    @JvmStatic
    fun addItemsWithError(sources: ArrayList<AdSource>, unit: IndexedRef?, key: String, error: AdError) {
        if (unit == null || TextUtils.isEmpty(unit.value)) return
        val params = AdSlotParams(unit.value)
        params.bundle.putString("ad_position_key", error.positionKey)
        sources.add(AdSource(NativeSourceType.INTERSTITIAL, key, params))
    }

    /** A native unit, with the placement's layout and cover width. */
    @JvmStatic
    fun addItemsWithLayout(sources: ArrayList<AdSource>, unit: IndexedRef?, key: String, layout: LayoutState) {
        if (unit == null || TextUtils.isEmpty(unit.value)) return
        sources.add(AdSource(NativeSourceType.NATIVE, key, layoutParams(unit.value, layout)))
    }

    /** A native banner unit, with no layout of its own. */
    @JvmStatic
    fun addSimpleItems(sources: ArrayList<AdSource>, unit: IndexedRef?, key: String) {
        if (unit == null || TextUtils.isEmpty(unit.value)) return
        sources.add(AdSource(NativeSourceType.NATIVE_BANNER, key, AdSlotParams(unit.value)))
    }

    /** A banner unit, with the placement's layout and cover width. */
    @JvmStatic
    fun addBannerItems(sources: ArrayList<AdSource>, unit: IndexedRef?, key: String, layout: LayoutState) {
        if (unit == null || TextUtils.isEmpty(unit.value)) return
        sources.add(AdSource(NativeSourceType.BANNER, key, layoutParams(unit.value, layout)))
    }

    /** A native unit named by a config entry ([key] is the whole entry). */
    @JvmStatic
    fun addNativeSource(sources: ArrayList<AdSource>, unit: MapRef, key: String, layout: LayoutState) =
        addItemsWithLayout(sources, unit, key, layout)

    /** The order of the list is set afterwards from the same config (FilterParser); the own units keep their places here. */
    @JvmStatic
    fun applyOrder(sources: ArrayList<AdSource>, config: String?, layout: LayoutState) {}

    private fun layoutParams(unitId: String, layout: LayoutState): AdSlotParams {
        val params = AdSlotParams(unitId)
        if (layout.layoutId != 0) params.bundle.putInt("layout_id", layout.layoutId)
        val cover = layout.floatValue
        if (cover != null && cover.value > 0f) params.bundle.putFloat("cover_width", cover.value)
        return params
    }
}
