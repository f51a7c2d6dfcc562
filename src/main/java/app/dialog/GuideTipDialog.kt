/*
 * Builds the tip's alert lazily on the first show and reuses it on later shows; the OK button
 * reads onConfirm only when it is tapped.
 */
package app.dialog

import android.app.Activity
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import all.documentreader.filereader.office.viewer.R

/** A one-time tip; its button runs onConfirm. */
class GuideTipDialog(val activity: Activity) {
    /**
     * May be set or changed after show; when it is null, OK just closes the alert.
     */
    var onConfirm: (() -> Any?)? = null
    private var dialog: AlertDialog? = null

    fun initLayout() {
        dialog = AlertDialog.Builder(activity)
            .setMessage(R.string.guide_tip_message)
            .setPositiveButton(android.R.string.ok) { _, _ -> onConfirm?.invoke() }
            .create()
    }

    fun show() {
        if (dialog == null) initLayout()
        dialog?.show()
    }
}
