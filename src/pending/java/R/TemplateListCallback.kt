package R

import all.documentreader.filereader.office.viewer.ad.AdState
import all.documentreader.filereader.office.viewer.pages.TemplateListActivity
import all.documentreader.filereader.office.viewer.pages.templateListPermissionCheck
import callback.DialogCallback
import app.core2.AppHelper
import app.util3.StoreOpener

class TemplateListCallback(val activity: TemplateListActivity) : DialogCallback {

    override fun onAdReady() {
        val activity = this@TemplateListCallback.activity
        StoreOpener.openStorePage(activity)
        AdState.getInstance(activity).suppressNextAd = true
        activity.loadJob?.cancel()
        activity.loadJob = AppHelper.startCoroutine(activity, null, { activity.templateListPermissionCheck() }, 3)
        activity.permissionDialog?.dismiss()
    }

    override fun resumePendingItem() {
        val activity = this@TemplateListCallback.activity
        val selectedItem = activity.selectedItem
        if (selectedItem != null && activity.awaitingPermissionResult) {
            activity.openTemplate(selectedItem, false)
        }
        activity.awaitingPermissionResult = false
    }
}
