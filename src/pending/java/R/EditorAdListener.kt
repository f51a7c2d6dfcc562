package R

import all.documentreader.filereader.office.viewer.ad.AppState
import all.documentreader.filereader.office.viewer.pages.TemplateEditorActivity
import all.documentreader.filereader.office.viewer.pages.TemplateEditorPermissionCheck
import callbacks.DialogCallback
import coroutines.TaskHandle
import app.dialog.EdgeToEdgeSheet
import helpers.AppHelper
import app.util3.StoreOpener

class EditorAdListener(
    @JvmField val activity: TemplateEditorActivity
) : DialogCallback {

    override fun onLoad() {
        val act: TemplateEditorActivity = this.activity
        StoreOpener.openStorePage(act)
        AppState.getFromApp(act).storeOpened = true
        val job: TaskHandle? = act.permissionJob
        if (job != null) {
            job.cancel(null)
        }
        act.permissionJob = AppHelper.startCoroutine(
            act,
            null,
            TemplateEditorPermissionCheck(act, null),
            3
        )
        val sheet: EdgeToEdgeSheet? = act.sheet
        if (sheet != null) {
            sheet.dismiss()
        }
    }

    override fun onCancel() {
        val act: TemplateEditorActivity = this.activity
        act.flagD = false
        act.flagF = false
        act.flagW = false
    }
}
