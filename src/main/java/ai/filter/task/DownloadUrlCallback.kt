/*
 * Turns a server response into a DownloadResult. A body that mentions "download_url" is parsed as
 * JSON, and data.download_url is URL-decoded as UTF-8, so "a%2Fb" becomes "a/b". A body without
 * that text fails with "no download_url". A body that mentions the key but lacks data or the field
 * throws JSONException, which is logged and resumed as FailedDownload. Transport errors resume
 * FailedDownload too.
 */
package ai.filter.task

import app.errors.AppHelper
import org.json.JSONObject
import java.net.URLDecoder
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class DownloadUrlCallback(private val continuation: Continuation<AiFilterTask.DownloadResult>) : AiFilterRequestTask.TaskCallback {
    override fun onSuccess(body: String) {
        try {
            if (body.contains("download_url")) {
                val jsonObject = JSONObject(body).getJSONObject("data")
                val url = URLDecoder.decode(jsonObject.getString("download_url"), "UTF-8")
                continuation.resume(AiFilterTask.DownloadResult.SuccessDownload(url))
            } else continuation.resume(AiFilterTask.DownloadResult.FailedDownload(Throwable("no download_url")))
        } catch (error: Throwable) {
            AppHelper.logException("postGetS3DownloadUrl", error)
            continuation.resume(AiFilterTask.DownloadResult.FailedDownload(error))
        }
    }

    override fun onFailure(error: Throwable) {
        error.printStackTrace()
        continuation.resume(AiFilterTask.DownloadResult.FailedDownload(error))
    }
}
