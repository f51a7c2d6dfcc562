package app.dialog

/** Answers of the storage-settings dialog: left it, or went on to the app's settings. */
interface DialogCallback {
    fun onClosed()
    fun onOpened()
}
