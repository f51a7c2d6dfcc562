/*
 * Runs the delete flow for a list of file items: it marks a delete as in progress, flags the all,
 * recent, favorite and saved lists for refresh, checks SAF access on SD-permission activities,
 * clears cached records, starts disk deletion in the background and returns a copy of the list on
 * the main thread.
 */
package all.documentreader.filereader.office.viewer.process

import app.core2.AppHelper
import androidx.appcompat.app.d.BaseSdPermissionActivity
import prefs.PreferenceManager
import base.BaseActivity
import com.zaldadex.pdfscanner.loglib.log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import refresh.RefreshFlags
import model.FileItem

suspend fun afterDeleteFile(
    activity: BaseActivity,
    fileModelList: MutableList<FileItem>,
    callback: (MutableList<FileItem>) -> Unit,
    onRealFilesDeleted: () -> Unit = AfterDeleteFileCallback,
    isFinishPage: Boolean = false
) {
    PreferenceManager.getInstance(activity).isDeleting = true
    try {
        RefreshFlags.needRefreshAll = true
        RefreshFlags.needRefreshRecent = true
        RefreshFlags.needRefreshFavorite = true
        RefreshFlags.needRefreshSaved = true

        var safGranted = true
        if (activity is BaseSdPermissionActivity) {
            safGranted = with(ProcessFileUtil) { activity.handleSAFDialog(fileModelList) }
        }

        // Without access the callback gets an empty list and nothing is deleted; the flag is
        // cleared here since the return skips the final reset.
        if (!safGranted) {
            callback(ArrayList())
            PreferenceManager.getInstance(activity).isDeleting = false
            return
        }

        // Step 1: Remove cached DB entries
        withContext(Dispatchers.IO) {
            deleteCachedFileEntries(fileModelList, activity)
        }

        // Step 2: Delete files from disk in background
        activity.launch(Dispatchers.IO) {
            deleteRealFiles(
                fileModelList,
                activity,
                onRealFilesDeleted
            )
        }

        // Step 3: Notify UI
        withContext(Dispatchers.Main) {
            invokeCallback(
                callback,
                fileModelList,
                isFinishPage,
                activity
            )
        }

    } catch (t: Throwable) {
        t.log(AppHelper.decodeString("", ""))
    }
    PreferenceManager.getInstance(activity).isDeleting = false
}
