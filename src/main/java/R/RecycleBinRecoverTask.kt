/*
 * Restores chosen files from the recycle bin on the IO dispatcher, then reports success or failure
 * through the activity's progress helper. Larger jobs show a progress dialog that stays up for a
 * minimum time, and StorageHelper.dirsChecked is true only while the restore runs.
 * onRecoverFinished on the activity is called last, whatever the outcome.
 */
package R

import all.documentreader.filereader.office.viewer.pages.RecycleBinActivity
import app.util4.CommonUtils
import common.AppHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import model.FileItem
import app.documents.process.ImportState
import app.storage3.StorageHelper
import events.AppLog
import app.util3.RecoverRecycleBinFiles
import app.util3.ToolsUsageTracker
import kotlin.math.abs

class RecycleBinRecoverTask(
    private val activity: RecycleBinActivity,
    private val files: List<FileItem>,
    private val allSelected: Boolean
) {

    suspend fun recoverFiles() {
        ToolsUsageTracker.logCoreEvent(AppHelper.decodeString("", ""))
        ToolsUsageTracker.trackToolsUse(activity)
        // Stays 0 for small jobs, which later skips the minimum-display wait.
        var startTime = 0L
        val isSmallFile =
            (files.size <= 50 && files.sumOf { it.size } <= 209715200L)
        // Large jobs show a progress dialog for at least 500 ms
        if (!isSmallFile) {
            activity.progressHelper.showProgress()
            activity.isRecovering = true
            startTime = AppLog.nextTimestamp()
        }
        StorageHelper.dirsChecked = true
        val recoveredList = withContext(Dispatchers.IO) {
            RecoverRecycleBinFiles(
                activity,
                files
            )
        }
        if (startTime > 0L) {
            val endTime = AppLog.nextTimestamp()
            // abs keeps the gap non-negative; if the restore took 120 ms, delay waits 380 ms more,
            // and a restore of 500 ms or longer adds no wait.
            val duration = abs(endTime - startTime)
            val repeatInterval = 500L
            if (duration < repeatInterval) {
                delay(repeatInterval - duration)
            }
        }
        activity.isRecovering = false
        StorageHelper.dirsChecked = false
        activity.progressHelper.dismissProgress()
        // Only a non-empty result sets the two reload flags; an empty one counts as failure.
        if (recoveredList.isNotEmpty()) {
            ImportState.needReloadFiles = true
            ImportState.needReloadHome = true
            activity.progressHelper.showSuccess(recoveredList, false)
            // On success the log suffix depends on whether more than one file came back; on
            // failure it depends on whether every file was selected.
            val suffix = if (recoveredList.size > 1) AppHelper.decodeString("", "") else AppHelper.decodeString("", "")
            CommonUtils.logBin(AppHelper.decodeString("", "") + suffix + AppHelper.decodeString("", ""))
        } else {
            activity.progressHelper.showFailure()
            val suffix = if (allSelected) AppHelper.decodeString("", "") else AppHelper.decodeString("", "")
            CommonUtils.logBin(AppHelper.decodeString("", "") + suffix + AppHelper.decodeString("", ""))
        }
        activity.onRecoverFinished()
    }
}
