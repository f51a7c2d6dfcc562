/*
 * Callback for a dialog shown from the template editor. On open it sends the user to the store
 * page, marks the next ad to be suppressed, restarts the permission-check coroutine and dismisses
 * the editor's sheet. On close it clears the editor's permission flags.
 */
package R

import all.documentreader.filereader.office.viewer.ad.AdState
import all.documentreader.filereader.office.viewer.pages.TemplateEditorActivity
import all.documentreader.filereader.office.viewer.pages.autoCheckPermission
import app.dialog.DialogCallback
import kotlinx.coroutines.Job
import app.dialog.EdgeToEdgeSheet
import helpers.AppHelper
import app.util3.StoreOpener

class EditorAdListener(
    @JvmField val activity: TemplateEditorActivity
) : DialogCallback {

    override fun onOpened() {
        val act: TemplateEditorActivity = this.activity
        StoreOpener.openStorePage(act)
        AdState.getInstance(act).suppressNextAd = true
        // Any earlier permission job is cancelled before the new one is stored on the activity, so
        // an older autoCheckPermission run is not left running next to the new one.
        val job: Job? = act.permissionJob
        if (job != null) {
            job.cancel(null)
        }
        act.permissionJob = AppHelper.startCoroutine(
            act,
            null,
            { act.autoCheckPermission() },
            3
        )
        val sheet: EdgeToEdgeSheet? = act.sheet
        if (sheet != null) {
            sheet.dismiss()
        }
    }

    override fun onClosed() {
        val act: TemplateEditorActivity = this.activity
        act.permissionDialogShowing = false
        act.pendingPermissionRequest = false
        act.waitingForPermission = false
    }
}
