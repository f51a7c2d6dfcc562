/*
 * Serves two editor callbacks. When loading finishes on a modified template, it marks an exit as
 * pending and offers a confirmation dialog. An OK activity result carrying text is applied to the
 * editor at once, or kept in pendingResult until the editor is ready.
 */
package R

import all.documentreader.filereader.office.viewer.pages.TemplateEditorActivity
import android.app.Activity
import android.util.Log
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import app.core2.AppHelper
import app.dialog.LoadingDialog2
import app.dialog.MessageDialog2
import app.util4.CommonUtils

class TemplateEditorResultCallback(private val activity: TemplateEditorActivity) : LoadingDialog2.DoneListener, ActivityResultCallback<ActivityResult> {

    override fun onDone() {
        if (activity.isModified) {
            // The pending exit is flagged before the dialog is built, so it is set even if the
            // dialog is never shown.
            activity.exitPending = true
            val dialog = activity.loadingDialog
            if (dialog != null) {
                dialog.startAnimation()
            }

            val title = activity.getString(2131755894)
            val message = activity.getString(2131755893)
            val action1 = activity.getString(2131755043)
            val action2 = activity.getString(2131755725)

            val messageDialog = MessageDialog2.create(
                activity, title, message, action1, action2, false,
                TemplateDiscardListener(activity)
            )

            // The confirmation is built but shown only while the loading dialog is still showing.
            if (activity.loadingDialog?.isShowing == true) {
                messageDialog.show()
                CommonUtils.logTemplate(AppHelper.decodeString("", ""))
            }
        }
    }

    override fun onActivityResult(result: ActivityResult) {
        // Results that arrive while the activity is finishing or destroyed, or that are not
        // RESULT_OK, are dropped without logging.
        if (activity.isFinishing || activity.isDestroyed || result.resultCode != Activity.RESULT_OK) {
            return
        }

        var handled = false
        val data = result.data
        if (data != null) {
            val filePath = data.getStringExtra(AppHelper.decodeString("", ""))
            Log.e("TemplateLog", AppHelper.decodeString("", "") + filePath)

            // The flag is true only when the path equals one fixed string; a missing path gives
            // false.
            val modeParam = (filePath == AppHelper.decodeString("", ""))
            val text = data.getStringExtra(AppHelper.decodeString("", ""))

            if (text != null) {
                // When the editor is ready, handled is whatever applyResult returns. Otherwise the
                // text and flag are stored for later and count as handled. Missing data or text
                // leaves handled false, which is logged below.
                handled = if (activity.isEditorReady) {
                    activity.applyResult(text, modeParam)
                } else {
                    activity.pendingResult = Pair(text, modeParam)
                    true
                }
            }
        }

        if (!handled) {
            Log.e("TemplateLog", AppHelper.decodeString("", ""))
        }
    }
}
