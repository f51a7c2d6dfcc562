/*
 * Confirming the dialog opens the app's system settings and launches a coroutine on the feedback
 * activity that runs its automatic permission check, replacing any check still pending; dismissing
 * does nothing.
 */
package R

import all.documentreader.filereader.office.viewer.ad.AdState
import all.documentreader.filereader.office.viewer.pages.All2FeedbackActivity
import all.documentreader.filereader.office.viewer.pages.All2FeedbackAutoPermissionCheck
import callback.DialogCallback
import kotlinx.coroutines.launch
import app.common.PermissionUtils

class All2FeedbackCallback(private val activity: All2FeedbackActivity) : DialogCallback {

    override fun onDismiss() {}

    override fun onConfirm() {
        activity.pendingPermissionCheck = true
        PermissionUtils.openAppSettings(activity)
        // Cancelling the old job first means pendingRequest holds at most one running check at a
        // time.
        activity.pendingRequest?.cancel(null)
        activity.pendingRequest = activity.launch {
            All2FeedbackAutoPermissionCheck(
                activity
            )()
        }
        AdState.instance?.let {
            it.suppressNextAd = true
        }
    }
}
