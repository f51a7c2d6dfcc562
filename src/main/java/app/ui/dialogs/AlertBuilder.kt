package app.ui.dialogs

import android.app.Activity
import androidx.appcompat.app.AlertDialog

/**
 * A confirm alert built now and shown later: OK stores the answer in [pendingResult] and runs
 * [action] (a no-argument function); [withCancel] adds a cancel button.
 */
class AlertBuilder(val activity: Activity, val cancelable: Boolean, val withCancel: Boolean) {
    @JvmField
    var action: Any? = null
    var pendingResult: Any? = null
    var dialog: AlertDialog? = null

    fun show() {
        if (activity.isFinishing || activity.isDestroyed) return
        val builder = AlertDialog.Builder(activity)
            .setCancelable(cancelable)
            .setTitle(android.R.string.dialog_alert_title)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                pendingResult = true
                (action as? Function0<*>)?.invoke()
            }
        if (withCancel) builder.setNegativeButton(android.R.string.cancel, null)
        dialog = builder.show()
    }
}
