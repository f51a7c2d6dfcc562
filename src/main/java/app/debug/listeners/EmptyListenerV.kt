/*
 * No-op ViewCallback: reload and dismiss requests are accepted and ignored.
 */
package app.debug.listeners

import app.ui.callback.ViewCallback

class EmptyListenerV : ViewCallback {
    override fun reload() {

    }
    override fun dismiss() {

    }
}
