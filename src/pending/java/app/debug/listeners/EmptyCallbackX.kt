package app.debug.listeners

import app.callbacks.DialogCallback

class EmptyCallbackX : DialogCallback {
    override fun onDismiss() {

    }
    override fun onConfirm() {

    }
}
