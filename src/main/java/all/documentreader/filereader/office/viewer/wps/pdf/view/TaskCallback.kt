/*
 * Handles the answer to a confirm dialog shown by the activity. Either answer sets the first
 * element of the shared flag array. It then hands the dismissal to a background executor, which
 * clears the activity's running flag and dismisses its dialog. Confirming also raises the
 * checker's busy flag first and lowers it again in that background task.
 */
package all.documentreader.filereader.office.viewer.wps.pdf.view

import app.core2.AppHelper
import g5.ViewClickUtils
import m.ConfirmDialog
import m1.UriAccessChecker
import x8.AppExecutors
import vh.CoroutineUtil

class TaskCallback(
    private val zs: BooleanArray,
    private val activity: JaldeTro2Activity
) : ConfirmDialog.Listener {
    override fun onConfirm() {
        // Only index 0 is written, so the caller's array needs at least one element.
        zs[0] = true
        UriAccessChecker.isBusy = true
        AppExecutors.getInstance(activity.applicationContext).backgroundExecutor.execute {
            dismissDialogAndResetFlag(activity)
        }
        ViewClickUtils.logEvent(CoroutineUtil.decodeString("", ""))
    }

    override fun cancel() {
        zs[0] = true
        ViewClickUtils.logEvent(CoroutineUtil.decodeString("", ""))
        AppExecutors.getInstance(activity.applicationContext).backgroundExecutor.execute {
            dismissDialog(activity)
        }
    }

    companion object {
        @JvmStatic
        fun dismissDialog(activity: JaldeTro2Activity) {
            val stateCode = JaldeTro2Activity.stateCode
            activity.isTaskRunning = false
            activity.dialog?.dismiss()
        }

        @JvmStatic
        fun dismissDialogAndResetFlag(activity: JaldeTro2Activity) {
            val stateCode = JaldeTro2Activity.stateCode
            activity.isTaskRunning = false
            UriAccessChecker.isBusy = false
            activity.dialog?.dismiss()
        }
    }
}
