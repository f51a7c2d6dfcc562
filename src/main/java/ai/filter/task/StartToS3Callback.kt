/*
 * Parses a start response and copies data's buck, pack, area, add and oth strings into the shared
 * TaskParams passed as aiFileId. It then resumes an empty-uri success. Fields are assigned in
 * order, so if "area" is missing, bucket and packageName are already overwritten when the
 * JSONException lands in the catch. Every failure is logged and resumed as FailedDownload.
 */
package ai.filter.task

import app.errors.AppHelper
import org.json.JSONObject
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class StartToS3Callback(private val aiFileId: AiFilterTask.TaskParams, private val continuation: Continuation<AiFilterTask.DownloadResult>) : AiFilterRequestTask.TaskCallback {
    override fun onSuccess(body: String) {
        try {
            val jsonData = JSONObject(body).getJSONObject("data")
            aiFileId.bucket = jsonData.getString("buck")
            aiFileId.packageName = jsonData.getString("pack")
            aiFileId.area = jsonData.getString("area")
            aiFileId.addition = jsonData.getString("add")
            aiFileId.other = jsonData.getString("oth")
            continuation.resume(AiFilterTask.DownloadResult.SuccessDownload(""))
        } catch (error: Throwable) {
            AppHelper.logException("postMakeStartToS3", error)
            continuation.resume(AiFilterTask.DownloadResult.FailedDownload(error))
        }
    }

    override fun onFailure(error: Throwable) {
        AppHelper.logException("postMakeStartToS3", error)
        continuation.resume(AiFilterTask.DownloadResult.FailedDownload(error))
    }
}
