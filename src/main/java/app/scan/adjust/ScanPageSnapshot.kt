package app.scan.adjust

import ai.filter.task.AiFilterRequestTask
import android.app.Activity
import android.content.Context
import app.common.PrefsHelper
import app.core.AppGlobals
import app.filter.BasicFilterChain
import app.filter.ContrastFilterChain
import app.filter.EmptyFilterChain
import app.filter.FilterChain
import app.filter.GpuFilterChain
import app.filter.InvertFilterChain
import app.filter.ProcessedFilterChain
import app.filters.AdaptiveEnhancer
import app.filters.DocFilterEnhancer
import app.filters.FttFallbackEnhancer
import app.filters.FttGpuEnhancer
import app.filters.GpuFttEnhancer
import app.filters.GpuImageEnhancer
import app.filters.NoOpEnhancer
import prefs.KeyValueStore

/**
 * The scan filters by their type number (1 original ... 12 colour, 13 the AI filter, 99 a mix of
 * filters), the user's last chosen filter, and whether the AI filter can be used.
 */
object ScanPageSnapshot {
    /** Setting that holds the name of the filter the user applied last (see ResultPoster). */
    const val FILTER_PRESET_KEY = "scan_filter_preset"
    private const val AI_FILTER_USES_KEY = "scan_ai_filter_uses"

    private val presetNames = listOf(
        "original", "docs", "image", "super", "enhance", "enhance2", "b1w", "", "gray", "invert", "auto", "color", "ai"
    )

    /** The preset read last by [loadPreset] (0: none read yet). */
    @JvmStatic
    var lastPreset = 0

    /** A filter of the filter list: its chain, its shown name and its type number. */
    class FilterItem(val filterChain: FilterChain, val name: String, val type: Int) {
        val filterType: Int get() = type
        val filterId: Int get() = type
    }

    @JvmStatic
    fun createFilter(type: Int, context: Context): FilterChain = when (type) {
        2 -> DocFilterEnhancer(context)
        3 -> GpuImageEnhancer(context)
        4 -> FttGpuEnhancer(context)
        5 -> GpuFttEnhancer(context)
        6 -> FttFallbackEnhancer(context)
        7 -> ContrastFilterChain(context)
        8 -> BasicFilterChain(context)
        9 -> GpuFilterChain(context)
        10 -> InvertFilterChain(context)
        11 -> AdaptiveEnhancer(context)
        12 -> ProcessedFilterChain(context)
        13 -> NoOpEnhancer(context)
        else -> EmptyFilterChain(context)
    }

    /** The AI (deblur) filter works only when a filter server is set. */
    @JvmStatic
    fun isDeblurAvailable(): Boolean {
        val context = AppGlobals.application ?: return false
        return PrefsHelper.getInstance(context).getString(AiFilterRequestTask.KEY_SERVER_URL).isNotEmpty()
    }

    /** The type number of the filter the user applied last: 99 for a mix, 0 for none. */
    @JvmStatic
    fun loadPreset(context: Context): Int {
        val name = PrefsHelper.getInstance(context).getString(FILTER_PRESET_KEY)
        lastPreset = when {
            name == "filters_mix" -> 99
            name.isEmpty() -> 0
            else -> presetNames.indexOf(name) + 1
        }
        return lastPreset
    }

    /** Counts a page that came back from the AI filter. */
    @JvmStatic
    fun capture(activity: Activity) {
        val store = KeyValueStore.get(activity)
        store.putInt(AI_FILTER_USES_KEY, store.getInt(0, AI_FILTER_USES_KEY) + 1)
    }
}
