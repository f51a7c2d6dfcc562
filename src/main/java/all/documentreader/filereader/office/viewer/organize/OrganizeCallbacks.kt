/*
 * Handles picker events for the organize activity. Every event clears the activity's
 * picker-showing flag. A confirm also marks a file as picked, hides the hint view and overlay, and
 * sets the hint-showing flag to false.
 */
package all.documentreader.filereader.office.viewer.organize

import app.core2.AppHelper
import events.AppLog
import android.view.View
import listener.PickerListener
internal class OrganizeCallbacks(
    private val activity: PDFOrganizeActivity
) : PickerListener {
    override fun onCancel() {
        AppLog.debug(AppHelper.decodeString("", ""))
        activity.isPickerShowing = false
    }

    override fun onDismiss() {
        activity.isPickerShowing = false
    }

    override fun onConfirm() {
        AppLog.debug(AppHelper.decodeString("", ""))
        activity.isFilePicked = true
        activity.isPickerShowing = false
        activity.hintView?.setVisibility(View.GONE)
        activity.hintOverlay?.setVisibility(View.GONE)
        activity.isHintShowing = false
    }
}
