/*
 * Checks the camera permission every 500 ms while the coroutine runs. Once it is held, it cancels
 * the activity's pending job and relaunches the rate-feedback activity with
 * FLAG_ACTIVITY_CLEAR_TOP.
 */
package all.documentreader.filereader.office.viewer.pages

import android.content.Intent
import app.common.PermissionUtils
import kotlinx.coroutines.delay

class All2RateFeedbackAutoPermissionCheck(private val activity: All2RateFeedbackActivity) {

    suspend operator fun invoke() {
        delay(500)
        // The loop does not stop on a grant, so the relaunch repeats every 500 ms until the
        // coroutine is cancelled.
        for (i in 0 until Int.MAX_VALUE) {
            val hasPermission = PermissionUtils.hasCameraPermission(activity)
            if (hasPermission) {
                val pendingJob = activity.pendingJob
                pendingJob?.cancel()
                val intent = Intent(activity, activity::class.java).apply {
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                }
                activity.startActivity(intent)
            }
            delay(500)
        }
    }
}
