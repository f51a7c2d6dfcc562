/*
 * Implements DialogCallback so that both confirm and dismiss do nothing.
 */
package app.debug.listeners

import callbacks.DialogCallback

class NoOpListener : DialogCallback {
    override fun onConfirm() {}
    override fun onDismiss() {}
}
