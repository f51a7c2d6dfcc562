package dialogs

import all.documentreader.filereader.office.viewer.R
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import app.callbacks.DialogCallback

/** Tells that a conversion was stopped; its button and its dismissal go to the [DialogCallback]. */
class ConvertResultDialog private constructor() {
    companion object {
        const val STYLE = 0
    }

    object Factory {
        fun create(activity: Activity, callback: DialogCallback): Dialog {
            val dialog = AlertDialog.Builder(activity)
                .setMessage(R.string.convert_stopped)
                .setPositiveButton(android.R.string.ok) { _, _ -> callback.onConfirm() }
                .create()
            dialog.setOnDismissListener { callback.onDismiss() }
            return dialog
        }
    }
}
