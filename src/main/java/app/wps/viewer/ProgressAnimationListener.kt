/*
 * Handles the two choices of the conversion bottom sheet. Confirming finishes the convert task and
 * queues ClearFlagAction to run after loading. Cancelling stops and resets the task and resumes
 * the loading animation. Both choices are reported along with the file category.
 */
package app.wps.viewer

import all.documentreader.filereader.office.viewer.wps.wps.WPSViewer2Activity
import app.dialog.BottomSheetDialog

internal class ProgressAnimationListener(
    private val activity: WPSViewer2Activity,
) : BottomSheetDialog.Callback {

    override fun onConfirm() {
        val activityRef = activity
        activityRef.convertTask?.finish()
        activityRef.runAfterLoading(ClearFlagAction(activityRef, 2))
        WPSViewer2Activity.reportEvent(activityRef.fileCategory, true)
    }

    override fun cancel() {
        val activityRef = activity
        activityRef.convertTask?.let { task ->
            task.running = false
            task.reset()
        }
        // A failure to resume the animation is only printed, so the cancel is still reported.
        try {
            activityRef.loadingAnimation2?.resumeAnimation()
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
        WPSViewer2Activity.reportEvent(activityRef.fileCategory, false)
    }
}
