package all.documentreader.filereader.office.viewer.organize

import analytics.Logger
import android.view.View
import listener.PickerListener
import strings.StringDecoder

internal class OrganizeCallbacks(
    private val activity: PDFOrganizeActivity
) : PickerListener {
    override fun onCancel() {
        Logger.logEvent(StringDecoder.decode("", ""))
        activity.isPickerShowing = false
    }

    override fun onDismiss() {
        activity.isPickerShowing = false
    }

    override fun onConfirm() {
        Logger.logEvent(StringDecoder.decode("", ""))
        activity.isFilePicked = true
        activity.isPickerShowing = false
        activity.hintView?.setVisibility(View.GONE)
        activity.hintOverlay?.setVisibility(View.GONE)
        activity.isHintShowing = false
    }
}
