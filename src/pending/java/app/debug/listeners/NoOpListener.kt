package app.debug.listeners

import callbacks.DialogCallback

class NoOpListener : DialogCallback {
    override fun onCancel() {}
    override fun onDismiss() {}
}
