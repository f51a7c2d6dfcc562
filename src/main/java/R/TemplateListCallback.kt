/*
 * A dialog callback for TemplateListActivity. When opened, it opens the store page, suppresses the
 * next ad, restarts the permission-check coroutine and dismisses the permission dialog. When
 * closed, it opens the current template only if permissionFlag is set.
 */
package R

import all.documentreader.filereader.office.viewer.ad.AdState
import all.documentreader.filereader.office.viewer.pages.TemplateListActivity
import all.documentreader.filereader.office.viewer.pages.templateListPermissionCheck
import app.dialog.DialogCallback
import core.AppHelper
import app.util3.StoreOpener

class TemplateListCallback(val activity: TemplateListActivity) : DialogCallback {

    override fun onOpened() {
        val activity = this@TemplateListCallback.activity
        StoreOpener.openStorePage(activity)
        AdState.getInstance(activity).suppressNextAd = true
        // The previous job is cancelled first, so only one permission check runs at a time.
        activity.loadJob?.cancel()
        activity.loadJob = AppHelper.startCoroutine(activity, null, { activity.templateListPermissionCheck() }, 3)
        activity.permissionDialog?.dismiss()
    }

    override fun onClosed() {
        val activity = this@TemplateListCallback.activity
        val selectedItem = activity.currentAd
        if (selectedItem != null && activity.permissionFlag) {
            activity.openTemplate(selectedItem, false)
        }
        // The flag is cleared on every close, so a later close opens nothing until the flag is set
        // again.
        activity.permissionFlag = false
    }
}
