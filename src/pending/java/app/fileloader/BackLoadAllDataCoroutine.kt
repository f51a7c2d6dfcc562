/*
 * Adds the file to fileItems if it is absent, then chooses by storage access: without it, page 1
 * loads; with it, pending items are fetched. From Android 11 on, access means all-files access;
 * earlier, the storage permission.
 */
package app.fileloader

import android.os.Build
import android.os.Environment
import timer.refresh.Refreshable
import app.common.PermissionUtils

internal suspend fun BaseLoadFileRepo.backLoadAllDataCoroutine(fileInfo: Refreshable?) {
    if (fileInfo != null && !fileItems.contains(fileInfo)) {
        fileItems.add(fileInfo)
    }
    val hasStoragePermission: Boolean
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        hasStoragePermission = Environment.isExternalStorageManager()
    } else {
        PermissionUtils.STORAGE_PERMISSIONS
        hasStoragePermission = PermissionUtils.hasStoragePermission(appContext)
    }
    if (!hasStoragePermission) {
        loadPage(1)
    } else {
        fetchPending()
    }
}
