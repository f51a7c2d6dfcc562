/*
 * No-op DialogCallback: dismiss and confirm events are accepted and ignored.
 */
package app.debug.listeners

import listeners.DialogCallback

class EmptyCallbackT : DialogCallback {
    override fun onDismiss() {

    }
    override fun onConfirm() {

    }
}
