package app.debug.listeners

import app.callbacks.DialogCallback

class EmptyCallbackY : DialogCallback {
    override fun onDismiss() {

    }
    override fun onConfirm() {

    }
}
