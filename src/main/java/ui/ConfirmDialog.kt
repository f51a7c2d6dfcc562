package ui

import android.app.Activity
import androidx.appcompat.app.AlertDialog

/** A question with a title, a message and two buttons; the answer goes to an [OnBtnListener]. */
class ConfirmDialog private constructor() {

    /** Hears the button the user chose. */
    abstract class OnBtnListener {
        open fun onConfirm() {}

        open fun onCancel() {}
    }

    object Factory {
        /** Builds the dialog; with [confirmOnly] it shows no cancel button. */
        @JvmStatic
        fun create(
            activity: Activity,
            title: String,
            message: String,
            confirmText: String,
            cancelText: String,
            confirmOnly: Boolean,
            listener: OnBtnListener?
        ): AlertDialog {
            val builder = AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(confirmText) { _, _ -> listener?.onConfirm() }
            if (!confirmOnly) builder.setNegativeButton(cancelText) { _, _ -> listener?.onCancel() }
            return builder.create()
        }
    }
}
