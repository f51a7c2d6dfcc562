/*
 * Checks storage access every 500 ms in a suspending loop. Once access is granted, it cancels the
 * activity's scan job and restarts the added-file list for the same list type, passing true.
 */
package all.documentreader.filereader.office.viewer.pages

import android.os.Build
import android.os.Environment
import app.common.PermissionUtils
import kotlinx.coroutines.delay

class AddedFileListAutoPermissionCheck(
    private val activity: AddedFileListActivity
) {

    suspend fun autoCheckPermission() {
        delay(500)
        var count = 0
        while (count < Int.MAX_VALUE) {
            // Android 11 (R) and later check all-files access. Older versions fall back to the
            // app's own storage permission check.
            val granted =  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                Environment.isExternalStorageManager()
            } else {
                PermissionUtils.hasStoragePermission(activity)
            }
            // Nothing here leaves the loop after a grant, so the restart repeats every 500 ms
            // until the coroutine is cancelled or the count reaches Int.MAX_VALUE.
            if (granted) {
                val job = activity.scanJob
                if (job != null) {
                    job.cancel()
                }
                AddedFileListActivity.start(
                    activity,
                    activity.listType,
                    true
                )
            }
            delay(500)
            count++
        }
    }
}
