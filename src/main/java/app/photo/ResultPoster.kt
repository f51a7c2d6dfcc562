/*
 * Runs on the main thread once the last job of a batch finishes. It stores a filter preset name
 * chosen from the filter types the batch used, tells the listener the batch is done, and sorts the
 * results when there is more than one. It then delivers them, delayed when needed so that at least
 * 500 ms pass since startTime.
 */
package app.photo

import app.core2.AppHelper
import android.app.Activity
import ad.core.BannerFieldReader
import app.common.PrefsHelper
import app.editor.task.DeferredTask
import app.scan.adjust.CropItem
import app.scan.adjust.ScanPageSnapshot
import app.ui4.PreferenceCache
import comparators.IntComparator
import io.cache.TaskState
import utils.CollectionUtils
import java.util.Collections
import java.util.Vector
import java.util.concurrent.ConcurrentHashMap
import strings.AdCore

/**
 * process passes its totalJobs value as requestId.
 */
class ResultPoster(
    val job: CropItem,
    val activity: Activity,
    val cache: ConcurrentHashMap<Int, Int>,
    val listener: BannerFieldReader,
    val requestId: Int,
    val results: Vector<TaskState>,
    val startTime: Long,
    val processor: ImageProcessor,
) : Runnable {
    override fun run() {
        // Only a filter-13 job whose output path was set triggers the snapshot capture.
        if (job.filterType == 13 && job.outputPath.isNotEmpty()) {
            ScanPageSnapshot.capture(activity)
        }
        // The keys are the distinct nonzero filter types that process recorded; more than one type
        // stores a single shared preset name.
        val filters = Collections.list(cache.keys())
        if (filters.isNotEmpty()) {
            if (filters.size > 1) {
                val filterName = AdCore.decodeString("", "")
                val preferenceCache = PreferenceCache.getInstance(activity)
                preferenceCache.cachedStringB = filterName
                PrefsHelper.holder.getInstance(preferenceCache.appContext).putString2(ScanPageSnapshot.FILTER_PRESET_KEY, filterName, false)
            } else {
                val filterType = filters[0]
                val filterName: String
                // 99 maps to the mix name; 8 and unknown types map to an empty name, and an empty
                // name leaves the stored preset unchanged.
                if (filterType != 99) {
                    filterName = when (filterType) {
                        1 -> "original"
                        2 -> "docs"
                        3 -> "image"
                        4 -> "super"
                        5 -> "enhance"
                        6 -> "enhance2"
                        7 -> "b1w"
                        8 -> ""
                        9 -> "gray"
                        10 -> "invert"
                        11 -> "auto"
                        12 -> "color"
                        13 -> "ai"
                        else -> ""
                    }
                } else {
                    filterName = "filters_mix"
                }
                if (filterName.isNotEmpty()) {
                    val preferenceCache = PreferenceCache.getInstance(activity)
                    preferenceCache.cachedStringB = filterName
                    PrefsHelper.holder.getInstance(preferenceCache.appContext).putString2(ScanPageSnapshot.FILTER_PRESET_KEY, filterName, false)
                }
            }
        }
        // The listener gets requestId as both arguments.
        listener.markDone(requestId, requestId)
        if (results.size > 1) {
            CollectionUtils.sortResults(results, IntComparator(4))
        }
        // At 120 ms elapsed, delivery is posted 380 ms later; at 700 ms it happens at once.
        val elapsed = System.currentTimeMillis() - startTime
        // Keep the progress visible for at least half a second before delivering.
        if (elapsed < 500L) {
            processor.handler.postDelayed(
                DeferredTask(
                    13,
                    listener,
                    results,
                    filters,
                ),
                500L - elapsed,
            )
        } else {
            listener.deliver(results, filters)
        }
    }
}
