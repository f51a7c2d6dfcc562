/*
 * Satisfies the imported DialogCallback interface with confirm and dismiss handlers that do
 * nothing.
 */
package app.debug.listeners

import app.callbacks.DialogCallback as ConfirmCallback

class NullJobCallback() : ConfirmCallback {
    override fun onConfirm() {
        return
    }

    override fun onDismiss() {
        return
    }
}
