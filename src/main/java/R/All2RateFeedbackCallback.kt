/*
 * Confirming the dialog opens the app's system settings and launches a coroutine on the
 * rate-feedback activity that runs its automatic permission check, replacing any earlier job;
 * dismissing does nothing.
 */
package R

import all.documentreader.filereader.office.viewer.ad.AdState
import all.documentreader.filereader.office.viewer.pages.All2RateFeedbackActivity
import all.documentreader.filereader.office.viewer.pages.All2RateFeedbackAutoPermissionCheck
import callback.DialogCallback
import kotlinx.coroutines.launch
import app.common.PermissionUtils

class All2RateFeedbackCallback(private val activity: All2RateFeedbackActivity) : DialogCallback {

    override fun onDismiss() {}

    override fun onConfirm() {
        activity.pendingSettingsReturn = true
        PermissionUtils.openAppSettings(activity)
        // The previous job is cancelled before the new one is stored, so only one check stays
        // tracked in pendingJob.
        activity.pendingJob?.cancel(null)
        activity.pendingJob = activity.launch {
            All2RateFeedbackAutoPermissionCheck(
                activity
            )()
        }
        AdState.instance?.let {
            it.suppressNextAd = true
        }
    }
}
