/*
 * Checks storage access every 500 ms after a half-second wait, using all-files access on Android R
 * and later and the app's storage-permission helper on older versions. Once access is granted, it
 * cancels the activity's coroutineJob and restarts this activity with FLAG_ACTIVITY_CLEAR_TOP,
 * carrying over the current intent's extras.
 */
package all.documentreader.filereader.office.viewer.wps.wps

import android.content.Intent
import android.os.Build
import android.os.Environment
import app.common.PermissionUtils
import kotlinx.coroutines.delay

internal suspend fun WPSViewer2Activity.autoCheckPermission() {
    delay(500)

    repeat(Int.MAX_VALUE) {
        val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
            Environment.isExternalStorageManager()
        else
            PermissionUtils.hasStoragePermission(this)

        if (permission) {
            coroutineJob?.cancel()
            val intent = intent
            startActivity(
                Intent(
                    this,
                    WPSViewer2Activity::class.java
                ).apply {
                    intent?.let { putExtras(it) }
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                }
            )
        }
        delay(500)
    }
}
