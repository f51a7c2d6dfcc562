package selection

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import app.callbacks.DialogCallback

/**
 * A pick among [count] numbered options (the debug panel's option, choice and selection tests):
 * a pick confirms, closing the dialog otherwise dismisses.
 */
class SelectionDialog private constructor() {
    companion object Factory {
        fun create(activity: Activity, cancelable: Boolean, count: Int, callback: DialogCallback?): AlertDialog {
            val items = Array(count) { (it + 1).toString() }
            var picked = false
            return AlertDialog.Builder(activity)
                .setCancelable(cancelable)
                .setItems(items) { dialog, _ ->
                    picked = true
                    callback?.onConfirm()
                    dialog.dismiss()
                }
                .setOnDismissListener { if (!picked) callback?.onDismiss() }
                .create()
        }

        fun newInstance(activity: Activity, cancelable: Boolean, count: Int, callback: DialogCallback?): AlertDialog =
            create(activity, cancelable, count, callback)
    }
}
