/*
 * Polls PermissionUtils.hasStoragePermission every 500 ms after a first half-second wait, and once
 * it passes cancels activity.job and relaunches the conversion screen.
 */
package all.documentreader.filereader.office.viewer.convert

import android.content.Intent
import app.common.PermissionUtils
import app.core2.AppHelper
import kotlinx.coroutines.delay

suspend fun ImgToPDFConvertAutoCheckPermission(activity: ImgToPDFConvertActivity) {
    delay(500)
    repeat(Int.MAX_VALUE) {

        val hasPermission: Boolean = PermissionUtils.hasStoragePermission(activity)

        if (hasPermission) {

                activity.job?.cancel()

                val finalIntent =  Intent(activity, ImgToPDFConvertActivity::class.java).apply {
                    // The relaunched screen receives the current convertType under a decoded key,
                    // so it reopens on the same conversion.
                    putExtra(AppHelper.decodeString("pYPorPDPtwb7tjdVj7kjhB/XAMo9BSPh", ""),activity.convertType)
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                }
                activity.startActivity(finalIntent)

        }
        delay(500)

    }
}
