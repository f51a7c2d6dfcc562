/*
 * Implements ViewCallback with reload and dismiss both returning at once.
 */
package app.debug.listeners

import app.ui.callback.ViewCallback

class EmptyTaskCallback() : ViewCallback {
    override fun reload() {
        return
    }

    override fun dismiss() {
        return
    }
}
