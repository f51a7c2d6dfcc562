/*
 * Checks the camera permission every 500 ms while the coroutine runs. Once it is held, it cancels
 * the activity's pending request and relaunches the feedback activity with
 * FLAG_ACTIVITY_CLEAR_TOP.
 */
package all.documentreader.filereader.office.viewer.pages

import android.content.Intent
import app.common.PermissionUtils
import kotlinx.coroutines.delay

class All2FeedbackAutoPermissionCheck(private val activity: All2FeedbackActivity) {

    suspend operator fun invoke() {
        delay(500)
        var i = 0
        while (i < Int.MAX_VALUE) {
            val hasPermission = PermissionUtils.hasCameraPermission(activity)
            if (hasPermission) {
                val pendingRequest = activity.pendingRequest
                pendingRequest?.cancel()
                // CLEAR_TOP closes any activities above an existing instance in the task. Without
                // SINGLE_TOP, that instance is itself recreated.
                activity.startActivity(Intent(activity, activity::class.java).apply {
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                })
            }
            delay(500)
            i++
        }
    }
}
