/*
 * Message-dialog callback for the template editor: the positive choice logs an action, then saves
 * and exits. Cancel logs, stops the queued auto-save and re-posts a layout runnable.
 */
package R

import all.documentreader.filereader.office.viewer.pages.TemplateEditorActivity
import app.util4.CommonUtils
import app.dialog.MessageDialog2
import helpers.AppHelper

class EditorDialogListener(
    @JvmField val activity: TemplateEditorActivity
) : MessageDialog2.Callback {

    override fun onPositive() {
        CommonUtils.logAction(AppHelper.decodeString("", ""))
        this.activity.saveAndExit()
    }

    override fun cancel() {
        CommonUtils.logAction(AppHelper.decodeString("", ""))
        val act: TemplateEditorActivity = this.activity
        act.handler.removeCallbacks(act.autoSaveRunnable)
        // The runnable waits 500 ms when the editor reports pending work, otherwise it is posted
        // with no delay.
        val delay = if (act.hasPendingWork()) 500L else 0L
        act.handler.postDelayed(TemplateLayoutRunnable(act, 3), delay)
    }
}
