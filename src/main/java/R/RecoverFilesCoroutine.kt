/*
 * Restores the given recycle-bin items by running RecoverRecycleBinFiles on the IO dispatcher,
 * then reports the outcome on the activity. Batches of more than 50 files, or more than 200 MiB in
 * total, show a progress view, mark the activity as recovering and keep the view up for at least
 * 500 ms. StorageHelper.dirsChecked stays true while the restore runs and is reset afterwards. A
 * non-empty result flags ImportState for refresh and reload and shows success, an empty one shows
 * failure, and selection mode is then turned off.
 */
package R

import all.documentreader.filereader.office.viewer.pages.RecycleBinActivity
import app.core2.AppHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import model.FileItem
import app.documents.process.ImportState
import app.storage3.StorageHelper
import events.AppLog
import app.util3.RecoverRecycleBinFiles
import app.util3.ToolsUsageTracker
import app.util4.CommonUtils

class RecoverFilesCoroutine(
    private val activity: RecycleBinActivity,
    private val files: MutableList<FileItem>
) {

    suspend fun recover() {
        ToolsUsageTracker.logCoreEvent(AppHelper.decodeString("", ""))
        ToolsUsageTracker.trackToolsUse(this.activity)
        // With more than 50 files the sum is skipped and left at 0, because the count alone
        // already selects the progress view.
        val totalSize = if (this.files.size > 50) 0L else this.files.sumOf { it.size }

        // Only large batches show the progress view
        val startTime = if (this.files.size > 50 || totalSize > 200 * 1024 * 1024) {
            // Example: 10 files totalling 300 MiB exceed 200 * 1024 * 1024 = 209,715,200 bytes, so
            // they take this branch even though the count is small.
            this.activity.progressHelper.showProgress()
            this.activity.isRecovering = true
            AppLog.nextTimestamp()
        } else {
            0L
        }

        StorageHelper.dirsChecked = true

        val restoredFiles = withContext(Dispatchers.IO) {
            RecoverRecycleBinFiles(activity, files)
        }

        // A startTime of 0 marks a small batch, which skips the minimum display wait.
        if (startTime > 0) {
            val now = AppLog.nextTimestamp()
            val elapsedTime = Math.abs(now - startTime)
            // Keep the progress view visible for at least 500 ms
            if (elapsedTime < 500) {
                // Example: a restore taking 120 ms waits another 380 ms before the view is
                // dismissed.
                delay(500 - elapsedTime)
            }
        }

        // These resets run for small batches too, where they only clear values that were never
        // set.
        this.activity.isRecovering = false
        StorageHelper.dirsChecked = false
        this.activity.progressHelper.dismissProgress()

        if (restoredFiles.isNotEmpty()) {
            ImportState.needsRefresh = true
            ImportState.needsReload = true
            this.activity.progressHelper.showSuccess(restoredFiles, true)
            val countText = if (restoredFiles.size > 1) {
                AppHelper.decodeString("", "")
            } else {
                AppHelper.decodeString("", "")
            }
            CommonUtils.logBin(
                AppHelper.decodeString("", "") + countText + AppHelper.decodeString("", "")
            )
        } else {
            this.activity.progressHelper.showFailure()
            CommonUtils.logBin(AppHelper.decodeString("", ""))
        }

        this.activity.setSelectMode(false)
    }
}
