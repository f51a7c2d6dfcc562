package app.callback

import app.dialog.CustomDialog
import functions.Action0

/** Runs [onPrimary] when a [CustomDialog] is confirmed and [onSecondary] when it is cancelled. */
class DialogCallbacks(
    @JvmField val kind: Int,
    private val onPrimary: Action0<*>,
    private val onSecondary: Action0<*>,
) : CustomDialog.Callback {
    override fun onConfirm() {
        onPrimary.invoke()
    }

    override fun onCancel() {
        onSecondary.invoke()
    }
}
