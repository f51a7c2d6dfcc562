package beldera

import all.documentreader.filereader.office.viewer.wps.wps.convert.BeldeRaActivity

/** Answers of the "conversion stopped" dialog on the export screen: the screen stays open, idle. */
class DialogCallback(val activity: BeldeRaActivity) : app.callbacks.DialogCallback {
    override fun onConfirm() {
        BeldeRaActivity.hideProgress(activity)
    }

    override fun onDismiss() {
        activity.converting = false
    }
}
