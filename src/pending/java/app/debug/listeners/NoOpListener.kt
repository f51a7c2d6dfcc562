package app.debug.listeners

import app.callbacks.DialogCallback

class NoOpListener : DialogCallback {
    override fun onConfirm() {}
    override fun onDismiss() {}
}
