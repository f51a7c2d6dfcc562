/*
 * Waits half a second, then asks the picker screen every 500 ms whether its permission is granted;
 * on success it cancels activity.job and relaunches the screen.
 */
package all.documentreader.filereader.office.viewer.convert

import android.content.Intent
import kotlinx.coroutines.delay

suspend fun ImgToPDFChooseAutoCheckPermission(activity: ImgToPDFChooseActivity) {

    delay(500)
    repeat(Int.MAX_VALUE) {

        val hasPermission: Boolean = activity.isPermissionGranted()

        if (hasPermission) {

                activity.job?.cancel()
                // CLEAR_TOP avoids stacking a second picker instance.
                val finalIntent =  Intent(activity, ImgToPDFChooseActivity::class.java).apply {
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                }
                activity.startActivity(finalIntent)

        }
        delay(500)

    }
}
