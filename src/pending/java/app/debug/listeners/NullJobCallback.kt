package app.debug.listeners

import callbacks.ConfirmCallback

class NullJobCallback() : ConfirmCallback {
    override fun onConfirm() {
        return
    }

    override fun onDismiss() {
        return
    }
}
