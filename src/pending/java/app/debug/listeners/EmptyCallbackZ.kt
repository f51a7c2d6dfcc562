package app.debug.listeners

import app.callbacks.DialogCallback

class EmptyCallbackZ : DialogCallback {
    override fun onDismiss() {

    }
    override fun onConfirm() {

    }
}
