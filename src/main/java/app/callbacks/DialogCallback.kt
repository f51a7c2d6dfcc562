package app.callbacks

/** Answers of a two-way permission dialog: the user went on to the settings, or left it. */
interface DialogCallback {
    fun onDismiss()
    fun onConfirm()
}
