/*
 * Runs one AI filter job as a chain of HTTP steps that blocks the calling thread: run wraps
 * process in runBlocking, and each step turns an OkHttp call into a suspension through
 * suspendCoroutine, whose continuation the step's callback resumes with a DownloadResult. Before
 * each step the task posts its phase to state, so other threads can follow the progress. A cancel
 * only sets a flag and a failed state; the steps check that flag between calls, and run then drops
 * the result. When the job ends, run clears its entry in AiFilterManager and tells the file's
 * callbacks.
 */
package ai.filter.task

import android.content.Context
import app.common.PrefsHelper
import app.errors.AppHelper
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import java.io.File
import java.io.IOException
import kotlin.coroutines.suspendCoroutine

/**
 * One AI filter request against the filter server, whose address is the setting [KEY_SERVER_URL]:
 * asks for an upload address, uploads the picture there, starts the filter, asks for the download
 * address until the result is ready, and downloads the result to aiFilterFilePath. The end result
 * goes to every callback registered for the key, unless the task was cancelled.
 */
class AiFilterRequestTask(
    private val context: Context,
    private val requestId: String,
    private val aiFilterData: AiFilterRequestData,
    private val requestType: String,
    private val requestContext: AiFilterManager.RequestContext
) : AiFilterTask() {
    /** Told the body of a successful server answer, or why the call failed. */
    interface TaskCallback {
        fun onSuccess(body: String)
        fun onFailure(error: Throwable)
    }

    /**
     * Written by cancel on another thread and read by the worker between steps.
     */
    @Volatile
    private var cancelled = false

    /**
     * Read from other threads to show progress, so each phase change must be visible at once.
     */
    @Volatile
    override var state: AiFilterResult = AiFilterResult.InitResult
        private set

    override fun updateState(state: AiFilterResult.ProcessingResult) {
        this.state = state
    }

    /**
     * A request already in flight is not aborted; the next check of the flag stops the chain.
     */
    override fun cancel() {
        cancelled = true
        state = AiFilterResult.FailedResult(UploadError.Canceled)
    }

    override fun run() {
        if (cancelled) return
        // Any throwable from the steps, including the callbacks, is logged and becomes
        // UnknownError.
        val result = try {
            runBlocking { process() }
        } catch (e: Throwable) {
            AppHelper.logException("AiFilterRequestTask", e)
            AiFilterResult.FailedResult(UploadError.UnknownError)
        }
        // A task cancelled meanwhile keeps the Canceled state that cancel set, and no callback
        // hears of it.
        if (cancelled) return
        state = result
        // The two-argument remove drops the pending entry only while the key still maps to this
        // task.
        AiFilterManager.pendingTasks.remove(requestContext.aiFileId, this)
        // Removing the list before it is walked means each waiting callback is told once.
        AiFilterManager.callbacksByKey.remove(requestContext.aiFileId)?.forEach { it.onResult(result) }
    }

    private suspend fun process(): AiFilterResult {
        val baseUrl = PrefsHelper.getInstance(context).getString(KEY_SERVER_URL)
        val client = HttpClientProvider.getClient()
        val request = JSONObject().put("id", requestId).put("key", aiFilterData.aiFileUniqueKey).put("type", requestType)

        updateState(AiFilterResult.ProcessingResult(UploadPhase.Request))
        val upload = suspendCoroutine { post(client, baseUrl + "get_upload_url", request, UploadUrlCallback(params, it)) }
        if (upload !is DownloadResult.SuccessDownload) return failed(UploadError.GetUploadUrlFailed)
        if (cancelled) return failed(UploadError.Canceled)

        updateState(AiFilterResult.ProcessingResult(UploadPhase.Uploading))
        val picture = File(aiFilterData.pictureData.rawPath)
        // The upload is enqueued, so its callback resumes the coroutine from OkHttp's own thread.
        val put = suspendCoroutine {
            client.newCall(Request.Builder().url(upload.uri).put(picture.asRequestBody("image/jpeg".toMediaType())).build())
                .enqueue(S3ServerCallback(upload.uri, it))
        }
        if (put !is DownloadResult.SuccessDownload) return failed(UploadError.UploadFailed)
        if (cancelled) return failed(UploadError.Canceled)

        updateState(AiFilterResult.ProcessingResult(UploadPhase.Processing))
        val start = suspendCoroutine { post(client, baseUrl + "start", paramsJson(), StartToS3Callback(params, it)) }
        if (start !is DownloadResult.SuccessDownload) return failed(UploadError.RequestProcessFailed)

        updateState(AiFilterResult.ProcessingResult(UploadPhase.Querying))
        var download: DownloadResult? = null
        // With 30 attempts and 1000 ms between them, the server gets at least 30 seconds to
        // finish. The delay also follows the last failed attempt.
        for (attempt in 0 until QUERY_ATTEMPTS) {
            if (cancelled) return failed(UploadError.Canceled)
            download = suspendCoroutine { post(client, baseUrl + "get_download_url", paramsJson(), DownloadUrlCallback(it)) }
            if (download is DownloadResult.SuccessDownload) break
            delay(QUERY_INTERVAL_MS)
        }
        if (download !is DownloadResult.SuccessDownload) return failed(UploadError.QueryDownloadTimeOut)

        updateState(AiFilterResult.ProcessingResult(UploadPhase.Downloading))
        return try {
            client.newCall(Request.Builder().url(download.uri).build()).execute().use { response ->
                val body = response.body
                if (!response.isSuccessful || body == null) throw IOException("download " + response.code)
                val target = File(aiFilterData.aiFilterFilePath)
                target.parentFile?.mkdirs()
                // The body goes to a ".part" file first, so the target path only ever holds a
                // complete result.
                val part = File(target.path + ".part")
                part.outputStream().use { body.byteStream().copyTo(it) }
                // A failed rename counts as a failed download; errors other than IOException reach
                // run's catch as UnknownError.
                if (!part.renameTo(target)) throw IOException("rename")
            }
            AiFilterResult.SuccessResult
        } catch (e: IOException) {
            failed(UploadError.DownloadFailed)
        }
    }

    private fun failed(error: UploadError) = AiFilterResult.FailedResult(error)

    private fun paramsJson() = JSONObject().put("id", requestId).put("buck", params.bucket).put("pack", params.packageName)
        .put("area", params.area).put("add", params.addition).put("oth", params.other)

    /**
     * The call runs synchronously, so the callback resumes the continuation before
     * suspendCoroutine returns. A non-2xx answer, an empty body or a thrown exception all go to
     * onFailure.
     */
    private fun post(client: OkHttpClient, url: String, body: JSONObject, callback: TaskCallback) {
        try {
            val request = Request.Builder().url(url).post(body.toString().toRequestBody("application/json".toMediaType())).build()
            client.newCall(request).execute().use { response ->
                val text = response.body?.string()
                if (response.isSuccessful && text != null) callback.onSuccess(text) else callback.onFailure(IOException("HTTP " + response.code))
            }
        } catch (e: Exception) {
            callback.onFailure(e)
        }
    }

    companion object {
        /** The setting that holds the filter server's address, ending with a slash. */
        const val KEY_SERVER_URL = "ai_filter_server_url"
        private const val QUERY_ATTEMPTS = 30
        private const val QUERY_INTERVAL_MS = 1000L
    }
}
