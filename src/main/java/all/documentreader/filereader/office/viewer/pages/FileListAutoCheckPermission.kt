/*
 * Polls storage access every 500 ms after a first 500 ms wait, using the legacy permission below
 * Android R and all-files access from R on. Once access is granted, it cancels permissionJob and
 * relaunches FileListActivity with the same list type, source type and source, passing true.
 */
package all.documentreader.filereader.office.viewer.pages

import android.os.Build
import android.os.Environment
import app.common.PermissionUtils
import kotlinx.coroutines.delay

suspend fun autoCheckPermission(activity: FileListActivity) {
    delay(500)
    (0 until Int.MAX_VALUE).forEach { _ ->
        val hasPermission = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            PermissionUtils.hasStoragePermission(activity)
        } else {
            Environment.isExternalStorageManager()
        }
        if (hasPermission) {
            activity.permissionJob?.cancel()
            FileListActivity.start(
                activity,
                activity.listType,
                activity.sourceType,
                activity.fromSource,
                true
            )
        }
        delay(500)
    }
}
