package app.confirm

import android.app.Dialog
import android.content.Context

/** A yes/no dialog; its confirm button tells [listener] and closes it. */
open class ConfirmActionDialog(context: Context, val listener: Listener) : Dialog(context) {
    interface Listener {
        fun onConfirm()
    }
}
