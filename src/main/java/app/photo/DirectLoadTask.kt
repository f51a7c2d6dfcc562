/*
 * Passes one page straight to ImageProcessor.process with its request context unchanged, with no
 * AI filter step before it; a task cancelled before run does nothing.
 */
package app.photo

import ad.core.BannerFieldReader
import android.app.Activity
import app.scan.adjust.CropItem
import app.work.dao.WorkDatabaseHelper
import io.cache.CancellableTask
import io.cache.TaskState
import java.io.File
import java.util.Vector
import java.util.concurrent.ConcurrentHashMap

class DirectLoadTask(
    val requestId: Int,
    val startTime: Long,
    val session: WorkDatabaseHelper,
    val activity: Activity,
    val callback: BannerFieldReader,
    val cacheFile: File,
    val pageQueue: Vector<TaskState>,
    val pageSizes: ConcurrentHashMap<Int, Int>,
    val item: CropItem,
    val processor: ImageProcessor,
    val useCache: Boolean
): CancellableTask() {
    override fun run() {
        if (cancelled) return
        // Arguments follow the same order as RetryLoadTask's call, with item and processor in the
        // document and listener slots.
        ImageProcessor.process(requestId, startTime, session, activity, callback, cacheFile, pageQueue, pageSizes, item, processor, useCache)
    }
}
