/*
 * Polls every half second, after a first 500 ms wait, for camera permission. Whenever it is held,
 * it cancels the activity's crop job and relaunches TakePhotoActivity with the current source type
 * and camera mode.
 */
package all.documentreader.filereader.office.viewer.scan

import android.content.Intent
import app.common.PermissionUtils
import helpers.AppHelper
import kotlinx.coroutines.delay

class AutoCheckPermissionCoroutine(private val activity: TakePhotoActivity) {
    suspend fun run() {
        delay(500L)
        // The loop stops when the coroutine is cancelled, because delay throws on cancellation, or
        // after Int.MAX_VALUE rounds.
        repeat(Int.MAX_VALUE) {
            if (PermissionUtils.hasCameraPermission(activity)) {
                activity.cropJob?.cancel()
                val intent = Intent(activity, TakePhotoActivity::class.java)
                intent.putExtra(AppHelper.decodeString("", ""), activity.sourceType)
                intent.putExtra(AppHelper.decodeString("", ""), activity.cameraMode)
                intent.addFlags(67108864)
                activity.startActivity(intent)
            }
            delay(500L)
        }
    }
}
