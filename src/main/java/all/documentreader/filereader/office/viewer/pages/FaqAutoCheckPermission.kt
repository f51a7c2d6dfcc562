/*
 * Polls storage access every 500 ms after a first 500 ms wait. Below Android R it checks the
 * legacy storage permission, and from R on it checks all-files access. Once access is granted, it
 * cancels the activity's disposable, sets skipNextIntent and restarts FaqActivity with its current
 * entry type and flag.
 */
package all.documentreader.filereader.office.viewer.pages

import android.os.Build
import android.os.Environment
import app.common.PermissionUtils
import kotlinx.coroutines.delay

suspend fun FaqAutoCheckPermission(activity: FaqActivity) {
    delay(500)
    (0 until Int.MAX_VALUE).forEach { _ ->
        val hasPermission = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            PermissionUtils.hasStoragePermission(activity)
        } else {
            Environment.isExternalStorageManager()
        }
        if (hasPermission) {
            activity.disposable?.cancel()
            activity.skipNextIntent = true
            FaqActivity.Starter.start(activity, activity.entryType, activity.fromIntentFlag)
        }
        delay(500)
    }
}
