/*
 * Parses an upload-URL response: data.upload_url is URL-decoded as UTF-8 and returned in
 * SuccessDownload. Along the way data's buck, pack, area, add and oth are copied into params
 * before resuming. The URL is read first, so a missing upload_url leaves params untouched. A key
 * missing later leaves the earlier fields already changed. Parse errors and transport failures are
 * logged and resumed as FailedDownload.
 */
package ai.filter.task

import app.errors.AppHelper
import org.json.JSONObject
import java.net.URLDecoder
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class UploadUrlCallback(private val params: AiFilterTask.TaskParams, private val continuation: Continuation<AiFilterTask.DownloadResult>) : AiFilterRequestTask.TaskCallback {
    override fun onSuccess(body: String) {
        try {
            val jsonData = JSONObject(body).getJSONObject("data")
            val url = URLDecoder.decode(jsonData.getString("upload_url"), "UTF-8")
            params.bucket = jsonData.getString("buck")
            params.packageName = jsonData.getString("pack")
            params.area = jsonData.getString("area")
            params.addition = jsonData.getString("add")
            params.other = jsonData.getString("oth")
            continuation.resume(AiFilterTask.DownloadResult.SuccessDownload(url))
        } catch (error: Throwable) {
            AppHelper.logException("postGetS3UploadUrl", error)
            continuation.resume(AiFilterTask.DownloadResult.FailedDownload(error))
        }
    }

    override fun onFailure(error: Throwable) {
        AppHelper.logException("postGetS3UploadUrl", error)
        continuation.resume(AiFilterTask.DownloadResult.FailedDownload(error))
    }
}
