package app.ui.callback

interface ViewCallback {
    fun reload()
    fun dismiss()

    companion object {
        /** Set when the app hands the user to another app (a mail app for feedback). */
        var isLeavingApp = false
    }
}
