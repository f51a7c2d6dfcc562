package app.debug.listeners

import app.callbacks.DialogCallback

class EmptyCallbackT : DialogCallback {
    override fun onDismiss() {

    }
    override fun onConfirm() {

    }
}
