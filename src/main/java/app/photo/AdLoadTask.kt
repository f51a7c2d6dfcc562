/*
 * Runs an AI filter pass on one page before handing that page to ImageProcessor.process. run
 * builds a request from the activity and document and sends it to AiFilterManager with an
 * AdLoadCallback wrapped in PostingCallback. onResult records the filter output path on the
 * document only when the result is a success and the output file exists and is non-empty. It then
 * enqueues a RetryLoadTask on the session whether or not the filter succeeded. The request id,
 * start time, queue, size map, cache file and listener pass unchanged through all three objects to
 * the final process call.
 */
package app.photo

import ad.core.BannerFieldReader
import ai.filter.task.AiFilterCallback
import ai.filter.task.AiFilterManager
import ai.filter.task.AiFilterRequestData
import ai.filter.task.AiFilterResult
import ai.filter.task.PostingCallback
import android.app.Activity
import app.scan.adjust.CropItem
import app.storage2.createAiFilterResult
import app.work.dao.WorkDatabaseHelper
import io.cache.CancellableTask
import io.cache.TaskState
import java.io.File
import java.util.Vector
import java.util.concurrent.ConcurrentHashMap

class AdLoadTask(
    val requestId: Int,
    val startTime: Long,
    val session: WorkDatabaseHelper,
    val activity: Activity,
    val callback: BannerFieldReader,
    val cacheFile: File,
    val pageQueue: Vector<TaskState>,
    val pageSizes: ConcurrentHashMap<Int, Int>,
    val document: CropItem,
    val listener: ImageProcessor,
    val useCache: Boolean
): CancellableTask() {
    override fun run() {
        // A task cancelled before it starts sends no filter request, so no callback or follow-up
        // task is ever created.
        if (cancelled) return
        val request = createAiFilterResult(activity, document)
        val manager = AiFilterManager
        val adCallback = AdLoadCallback(
            adEntry = request,
            document = document,
            session = session,
            listener = listener,
            activity = activity,
            useCache = useCache,
            startTime = startTime,
            requestId = requestId,
            pageQueue = pageQueue,
            cacheFile = cacheFile,
            pageSizes = pageSizes,
            callback = callback
        )
        manager.request(activity, request, PostingCallback(adCallback))
    }

    class AdLoadCallback(
        val adEntry: AiFilterRequestData,
        val document: CropItem,
        val session: WorkDatabaseHelper,
        val listener: ImageProcessor,
        val activity: Activity,
        val useCache: Boolean,
        val startTime: Long,
        val requestId: Int,
        val pageQueue: Vector<TaskState>,
        val cacheFile: File,
        val pageSizes: ConcurrentHashMap<Int, Int>,
        val callback: BannerFieldReader
    ): AiFilterCallback() {
        override fun onStart() {
        }

        override fun onResult(result: AiFilterResult) {
            if(result is AiFilterResult.SuccessResult) run {
                val path = adEntry.aiFilterFilePath
                val f = File(path)
                // A missing or zero-length output leaves filteredPath unchanged; return@run leaves
                // only this block, so the follow-up task below is still enqueued.
                if(!f.exists() || f.length() <= 0) return@run
                document.filteredPath = path
            }
            session.enqueue(RetryLoadTask(
                requestId, startTime, session, activity, callback,
                cacheFile, pageQueue, pageSizes, document, listener, useCache))
        }

        class RetryLoadTask(
            val requestId: Int,
            val startTime: Long,
            val session: WorkDatabaseHelper,
            val activity: Activity,
            val callback: BannerFieldReader,
            val cacheFile: File,
            val pageQueue: Vector<TaskState>,
            val pageSizes: ConcurrentHashMap<Int, Int>,
            val document: CropItem,
            val listener: ImageProcessor,
            val useCache: Boolean
        ): CancellableTask() {
            override fun run() {
                // This is a separate task object with its own cancelled flag, so it is checked
                // here independently of the outer task.
                if (cancelled) return
                ImageProcessor.process(requestId, startTime, session, activity, callback, cacheFile, pageQueue, pageSizes, document, listener, useCache)
            }
        }
    }
}
