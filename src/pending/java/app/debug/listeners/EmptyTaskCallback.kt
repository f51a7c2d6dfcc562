package app.debug.listeners

import app.ui.callback.ViewCallback

class EmptyTaskCallback() : ViewCallback {
    override fun onStart() {
        return
    }

    override fun onFinish() {
        return
    }
}
