/*
 * No-op DialogCallback: dismiss and confirm events are accepted and ignored.
 */
package app.debug.listeners

import listeners.DialogCallback

class EmptyCallbackA : DialogCallback {
    override fun onDismiss() {

    }
    override fun onConfirm() {

    }
}
