/*
 * Checks storage access every 500 ms after a half-second wait. Once access is granted, it cancels
 * coroutineJob, sets autoConverting and starts the activity's launcher again with the same
 * filePath and convertType.
 */
package all.documentreader.filereader.office.viewer.wps.wps.convert

import android.os.Build
import android.os.Environment
import app.common.PermissionUtils
import kotlinx.coroutines.delay

private suspend fun BeldeRaActivity.autoCheckPermission() {
    delay(500)
    repeat(Int.MAX_VALUE) {
        val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
            Environment.isExternalStorageManager()
        else
            PermissionUtils.hasStoragePermission(this)

        if (permission) {
            coroutineJob?.cancel()
            autoConverting = true
            BeldeRaActivity.LAUNCHER.start(this, filePath, convertType, true)
        }
        delay(500)
    }
}
