/*
 * Five DialogCallback classes whose onDismiss and onConfirm do nothing, so dismissing or
 * confirming a dialog given one of them has no further effect.
 */
package app.debug.listeners

import app.callbacks.DialogCallback

// The debug panel's option/choice/selection tests answer nothing.

class DebugSelectionCallback : DialogCallback {
    override fun onDismiss() {}
    override fun onConfirm() {}
}

class EmptyOptionCallback : DialogCallback {
    override fun onDismiss() {}
    override fun onConfirm() {}
}

class NoOpOptionCallback : DialogCallback {
    override fun onDismiss() {}
    override fun onConfirm() {}
}

class ChoiceDialogCallback : DialogCallback {
    override fun onDismiss() {}
    override fun onConfirm() {}
}

class ChoiceDialogHandler : DialogCallback {
    override fun onDismiss() {}
    override fun onConfirm() {}
}
