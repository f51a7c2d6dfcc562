package app.debug.listeners

import callbacks.ConfirmCallback

class NullJobCallbackB() : ConfirmCallback {
    override fun onConfirm() {
        return
    }

    override fun onDismiss() {
        return
    }
}
