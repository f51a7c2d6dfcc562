/*
 * Waits half a second, then checks storage access every 500 ms. Once access is present, it cancels
 * the activity's conversion job, marks a new intent as pending and relaunches the same activity
 * with its conversion type, file path and source name.
 */
package app.pdf.convert

import all.documentreader.filereader.office.viewer.wps.dratetro.PDFToBeldeRaActivity
import android.content.Intent
import android.os.Build
import android.os.Environment
import app.common.PermissionUtils
import app.core2.AppHelper
import kotlinx.coroutines.delay

class AutoCheckPermissionCoroutine(
    val activity: PDFToBeldeRaActivity,
) {
    suspend fun autoCheckPermission() {
        delay(500)
        // Poll the storage permission and reopen the activity once it is granted
        repeat(Int.MAX_VALUE) {
            // API 30 and later need all-files access rather than the older runtime storage
            // permission.
            val hasStoragePermission = if (Build.VERSION.SDK_INT >= 30) {
                Environment.isExternalStorageManager()
            } else {
                PermissionUtils.hasStoragePermission(activity)
            }
            if (hasStoragePermission) {
                activity.convertJob?.cancel()
                activity.newIntentPending = true
                val pdfFilePath = activity.pdfFilePath
                val sourceName = activity.sourceName
                val convertType = activity.convertType
                val intent = Intent(activity, PDFToBeldeRaActivity::class.java).apply {
                    putExtra(AppHelper.decodeString("", ""), convertType)
                    putExtra(AppHelper.decodeString("", ""), pdfFilePath)
                    putExtra(AppHelper.decodeString("", ""), sourceName)
                    // Clears any activities above an existing instance in the task instead of
                    // stacking a new instance on top.
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                }
                activity.startActivity(intent)
            }
            // The delay is also the suspension point where cancelling the calling coroutine ends
            // the loop.
            delay(500)
        }
    }
}
