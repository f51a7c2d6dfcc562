package app.ui.callback

interface ViewCallback {
    fun reload()
    fun dismiss()
}
