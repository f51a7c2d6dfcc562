/*
 * Polls PermissionUtils every half second and, once permitted, cancels pendingJob and restarts
 * TemplateFeedbackActivity with CLEAR_TOP.
 */
package all.documentreader.filereader.office.viewer.pages

import android.content.Intent
import app.common.PermissionUtils
import kotlinx.coroutines.delay

private suspend fun TemplateFeedbackActivity.autoCheckPermission() {
    delay(500)
    repeat(Integer.MAX_VALUE) {
        val isPermitted = PermissionUtils.hasPermissions(this)
        if (isPermitted) {
            pendingJob?.cancel(null)
            startActivity(Intent(this, TemplateFeedbackActivity::class.java).apply{
                // CLEAR_TOP removes activities stacked above an existing TemplateFeedbackActivity
                // instance.
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            })
        }
        delay(500)
    }
}
