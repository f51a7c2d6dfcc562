package app.debug.listeners

import callbacks.ConfirmCallback

class NullJobCallbackC() : ConfirmCallback {
    override fun onConfirm() {
        return
    }

    override fun onDismiss() {
        return
    }
}
