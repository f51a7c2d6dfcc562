/*
 * Scores one page from a small decoded preview, picks its filter type from that score, the mode
 * and pro status, then hands the item to the processor's enqueue. The score is 1.0 when the item
 * has no path or no usable bitmap is decoded; otherwise BitmapCache.estimateScale computes it.
 */
package app.photo

import ad.core.BannerFieldReader
import android.app.Activity
import app.scan.adjust.BitmapCache
import app.scan.adjust.CropItem
import app.ui.AppHelper
import app.ui4.PreferenceCache
import app.work.dao.WorkDatabaseHelper
import imaging.BitmapLoader
import io.cache.CancellableTask
import io.cache.TaskState
import java.io.File
import java.util.Vector
import java.util.concurrent.ConcurrentHashMap

class ThumbnailTask(
    val activity: Activity,
    val item: CropItem,
    val mode: Int,
    val processor: ImageProcessor,
    val useCache: Boolean,
    val startTime: Long,
    val requestId: Int,
    val pageQueue: Vector<TaskState>,
    val cacheFile: File,
    val pageSizes: ConcurrentHashMap<Int, Int>,
    val session: WorkDatabaseHelper,
    val callback: BannerFieldReader
): CancellableTask() {
    override fun run() {
        if (cancelled) return
        val path = item.path
        val scale: Float = if(path.isEmpty()) 1.0f else run {
            val bm = try {
                BitmapLoader.load(
                    activity,
                    path,
                    128,
                    128,
                    null,
                    false,
                    false,
                    0,
                    240
                )
            } catch (th: Throwable) {
                // Any decode failure, errors included, falls back to the 1.0 score instead of
                // ending the task.
                null
            }
            if (bm == null || bm.isRecycled) 1.0f else BitmapCache.estimateScale(activity, bm)
        }
        item.score = scale
        val app = AppHelper.application
        // With no application available the user counts as not pro, which rules out type 13.
        val prefs = if(app != null) PreferenceCache.getInstance(app) else null
        val isPro = prefs?.getIsPro() ?: false
        // Mode 2 gives type 2 to high-score items; any other mode gives 12 to items that are not
        // high-score. Remaining items get 13 when the cache is enabled, the user is pro and AI is
        // not deferred, else 11. For example, mode 0, a high-score item, a pro user and the cache
        // on yields 13.
        item.filterType = when(mode) {
            2 -> {
                if(item.isHighScore()) 2
                else if(BitmapCache.cacheEnabled.get() && isPro && !item.aiDeferred) 13
                else 11
            }
            else -> {
                if(!item.isHighScore()) 12
                else if(BitmapCache.cacheEnabled.get() && isPro && !item.aiDeferred) 13
                else 11
            }
        }
        processor.enqueue(activity, item, useCache, startTime, requestId, pageQueue, cacheFile, pageSizes, session, callback)
    }
}
