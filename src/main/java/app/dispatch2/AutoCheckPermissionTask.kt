/*
 * Waits half a second, then checks the storage permission in a loop until it is granted. On
 * Android R and later this means all-files access. On grant it cancels the activity's permission
 * job and hands the activity's current intent to `handleIntent`. `run` suspends, so it must be
 * called from a coroutine.
 */
package app.dispatch2

import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity
import android.os.Build
import android.os.Environment
import app.common.PermissionUtils
import kotlinx.coroutines.delay

class AutoCheckPermissionTask(private val activity: JaldeTro2Activity) {
    suspend fun run() {
        delay(500)
        // Starting the countdown at Int.MAX_VALUE makes the loop effectively unbounded, so it ends
        // in practice only through coroutine cancellation.
        var remaining = Int.MAX_VALUE
        // Polls the storage permission every 500 ms
        while (remaining-- > 0) {
            val hasPermission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                Environment.isExternalStorageManager()
            } else {
                PermissionUtils.hasStoragePermission(activity)
            }
            if (hasPermission) {
                activity.permissionCheckJob?.cancel()
                activity.handleIntent(activity, activity.intent)
            }
            delay(500)
        }
    }
}
