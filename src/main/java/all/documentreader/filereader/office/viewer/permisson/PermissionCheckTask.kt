/*
 * Checks on each timer tick whether storage access is now granted, on the main thread. If it is,
 * it opens MainActivity and then cancels and clears the timer and task in FileDeleter, which stops
 * further checks.
 */
package all.documentreader.filereader.office.viewer.permisson

import app.common.PermissionUtils
import all.documentreader.filereader.office.viewer.MainActivity
import android.app.Activity
import android.os.Build
import android.os.Environment
import files.FileDeleter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.util.TimerTask

class PermissionCheckTask(private val activity: Activity) : TimerTask() {
    override fun run() {
        GlobalScope.launch(Dispatchers.Main) {
            // On API 30 and later, all-files access is required. Earlier versions check the
            // storage permission instead.
            val granted = if (Build.VERSION.SDK_INT >= 30) {
                Environment.isExternalStorageManager()
            } else {
                PermissionUtils.hasStoragePermission(activity)
            }
            // Once access is granted, open the main screen and stop polling
            if (granted) {
                MainActivity.start(activity, 3, null)
                // Cancelling stops later ticks, and setting the fields to null drops the shared
                // references.
                FileDeleter.timer?.cancel()
                FileDeleter.timer = null
                FileDeleter.timerTask?.cancel()
                FileDeleter.timerTask = null
            }
        }
    }
}
