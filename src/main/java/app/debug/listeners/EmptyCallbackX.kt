/*
 * No-op DialogCallback: dismiss and confirm events are accepted and ignored.
 */
package app.debug.listeners

import listeners.DialogCallback

class EmptyCallbackX : DialogCallback {
    override fun onDismiss() {

    }
    override fun onConfirm() {

    }
}
