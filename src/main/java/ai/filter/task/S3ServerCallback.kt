/*
 * OkHttp Callback that reports a request's outcome as a DownloadResult. Any response, whatever its
 * status code, is logged, closed to release its connection, and resumed as SuccessDownload with an
 * empty uri. Only an IOException from OkHttp resumes as FailedDownload.
 */
package ai.filter.task

import app.log.Logger2
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

class S3ServerCallback(private val serverUrl: String, private val continuation: Continuation<AiFilterTask.DownloadResult>) : Callback {
    override fun onResponse(call: Call, response: Response) {
        Logger2.log("s3ServerUrl $serverUrl onResponse code:${response.code} ${response.message}")
        response.close()
        continuation.resume(AiFilterTask.DownloadResult.SuccessDownload(""))
    }

    override fun onFailure(call: Call, error: IOException) {
        Logger2.log("AiFilterRequestTask onResponse onFailure e:${error.message}")
        continuation.resume(AiFilterTask.DownloadResult.FailedDownload(error))
    }
}
