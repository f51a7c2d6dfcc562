/*
 * Coordinates AI filter requests by aiFileUniqueKey. request answers SuccessResult at once when
 * the result file is present and non-empty. Otherwise it keeps one task per key in pendingTasks,
 * collects every caller's callback for that key in callbacksByKey, and queues the task on a shared
 * priority executor stamped with a fresh enqueue time. cancel and cancelAll remove tasks from both
 * maps and from the executor, then send the canceled failure to waiting callbacks. processSuspend
 * wraps request for coroutine callers.
 */
package ai.filter.task

import android.content.Context
import android.os.Handler
import android.os.Looper

import app.log.Logger2
import kotlinx.coroutines.suspendCancellableCoroutine
import java.io.File
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ThreadPoolExecutor

object AiFilterManager {
    /**
     * Passed to every task as the string "1".
     */
    private val requestType = 1

    /**
     * Created on the first request from the shared ExecutorProvider. Until then it is null, so
     * cancel or cancelAll before any request only touch the maps.
     */
    private var executor: ThreadPoolExecutor? = null

    /**
     * Main-looper handler that the callbacks post their notifications to. cancelAll clears
     * everything still queued on it.
     */
    val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Holds at most one task per key. request reuses an existing entry, so repeated requests for
     * the same key share one task.
     */
    internal val pendingTasks = ConcurrentHashMap<String, AiFilterTask>()

    /**
     * Callbacks waiting on a key's task. The list is created by the first request for that key and
     * removed whole when the key is canceled.
     */
    internal val callbacksByKey = ConcurrentHashMap<String, ArrayList<AiFilterCallback>>()

    /**
     * Bundles the request data with its key for the task that request creates.
     */
    class RequestContext(
        val aiFilterData: AiFilterRequestData,
        val aiFileId: String
    )

    /**
     * Removing from the executor keeps queued tasks from starting. Waiting callbacks get onResult
     * with the canceled failure; removeCallbacksAndMessages(null) then drops every pending
     * main-thread notification posted by the callbacks.
     */
    fun cancelAll() {
        for (entry in pendingTasks.entries) {
            entry.value.cancel()
            executor?.remove(entry.value)
        }
        pendingTasks.clear()
        // ConcurrentHashMap allows removal while iterating its key set. remove returns null if the
        // list is already gone, so each list is notified at most once here.
        for (key in callbacksByKey.keys) callbacksByKey.remove(key)?.forEach { it.onResult(AiFilterResult.FailedResult(UploadError.Canceled)) }
        mainHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Suspends until ContinuationCallback.onResult resumes it. If the result file already exists,
     * request calls onResult before returning, so the coroutine resumes at once with
     * SuccessResult.
     */
    suspend fun processSuspend(context: Context, aiFilterData: AiFilterRequestData): AiFilterResult = suspendCancellableCoroutine { continuation ->
        request(context, aiFilterData, ContinuationCallback(aiFilterData, continuation))
    }

    /** Deletes the filtered pictures (the ai_filter_result folders that createAiFilterResult names). */
    fun clearCacheFiles(context: Context) {
        // getExternalFilesDir can return null, which listOfNotNull drops, so the internal filesDir
        // folder is still cleared.
        for (dir in listOfNotNull(context.getExternalFilesDir(null), context.filesDir)) {
            File(dir, "ai_filter_result").deleteRecursively()
        }
    }

    /**
     * Unknown keys are ignored. Registered callbacks get onResult with the canceled failure.
     */
    fun cancel(aiFileUniqueKey: String) {
        if (pendingTasks.containsKey(aiFileUniqueKey)) {
            val cancelledTask = pendingTasks[aiFileUniqueKey]
            cancelledTask?.cancel()
            // remove only affects a task still waiting in the executor's queue.
            executor?.remove(cancelledTask)
            pendingTasks.remove(aiFileUniqueKey)
            callbacksByKey.remove(aiFileUniqueKey)?.forEach { it.onResult(AiFilterResult.FailedResult(UploadError.Canceled)) }
        }
    }

    /**
     * Joins the 32 hex characters of a dash-free UUID, the clock's millisecond digits from index 7
     * on (the last 6 of a 13-digit value), and this object's hash-code digits from index 4 on.
     */
    fun generateUniqueKey() = UUID.randomUUID().toString().replace("-", "") + System.currentTimeMillis().toString().substring(7) + this.hashCode().toString().substring(4)

    @Synchronized
    fun request(context: Context, aiFilterData: AiFilterRequestData, callback: AiFilterCallback) {
        if (executor == null) {
            executor = ExecutorProvider.factory.getInstance(context).executor
        }
        val aiFileId = aiFilterData.aiFileUniqueKey
        val currentFile = File(aiFilterData.aiFilterFilePath)
        // A file that exists but has zero length is not taken as a result.
        val isResultExist = currentFile.exists() && currentFile.length() > 0
        if (isResultExist) {
            Logger2.log("AiFilterRequest aiFilterData.aiFileId:$aiFileId isResultExist Success")
            // Early exit: this callback gets no onStart and is not registered.
            callback.onResult(AiFilterResult.SuccessResult)
            return
        }
        // Fetches the key's callback list or creates and stores an empty one.
        val callbacks = callbacksByKey[aiFileId] ?: ArrayList<AiFilterCallback>().also { callbacksByKey[aiFileId] = it }
        var task = pendingTasks[aiFileId]
        if (task == null) {
            val requestContext = RequestContext(aiFilterData, aiFileId)
            task = AiFilterRequestTask(context, generateUniqueKey(), aiFilterData, requestType.toString(), requestContext)
            pendingTasks[aiFileId] = task
        }
        // The file is checked again after the task lookup. If it is now present, the callback gets
        // SuccessResult directly and is not registered.
        val resultExist = File(aiFilterData.aiFilterFilePath)
        val isResultExistState = resultExist.exists() && resultExist.length() > 0
        Logger2.log("AiFilterRequest aiFilterData.aiFileId:$aiFileId whenAddState:${task.state} resultExist:$isResultExistState addListener")
        if (!isResultExistState) {
            callbacks.add(callback)
            callback.onStart()
            // A task already processing keeps its place, and the new callback only joins the list.
            // A task in any other state is marked Adding and queued again.
            if (task.state !is AiFilterResult.ProcessingResult) {
                task.updateState(AiFilterResult.ProcessingResult(UploadPhase.Adding))
                // The priority queue orders by enqueueTime, so the task must be out of the queue
                // before its time changes. The new, largest time puts it first in line.
                executor?.remove(task)
                task.enqueueTime = getNextTimestamp()
                executor?.execute(task)
            }
        } else {
            callback.onResult(AiFilterResult.SuccessResult)
        }
    }

    // Strictly increasing timestamp, so every enqueue gets a distinct order value
    private fun getNextTimestamp(): Long {
        var currentTimeMillis = System.currentTimeMillis()
        val lastTimestamp = Logger2.lastTimestamp
        if (currentTimeMillis > lastTimestamp) {
            Logger2.lastTimestamp = currentTimeMillis
        } else {
            // Example: the clock reads 5000 and the stored value is 5000 or more, say 5000, so
            // this returns 5001.
            currentTimeMillis = lastTimestamp + 1
            Logger2.lastTimestamp = currentTimeMillis
        }
        return currentTimeMillis
    }
}
