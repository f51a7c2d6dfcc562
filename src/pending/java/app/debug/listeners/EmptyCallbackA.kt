package app.debug.listeners

import app.callbacks.DialogCallback

class EmptyCallbackA : DialogCallback {
    override fun onDismiss() {

    }
    override fun onConfirm() {

    }
}
