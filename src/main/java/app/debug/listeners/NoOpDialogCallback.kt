/*
 * Gives AutoSizeTextDialog a callback whose confirm and cancel do nothing.
 */
package app.debug.listeners

import app.dialog.AutoSizeTextDialog

class NoOpDialogCallback : AutoSizeTextDialog.Callback {
    override fun onConfirm() {
        // No operation
    }

    override fun cancel() {
        // No operation
    }
}
