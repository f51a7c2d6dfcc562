package app.ui.callback

import app.filedata.AppConfig

interface ViewCallback {
    fun reload()
    fun dismiss()

    companion object {
        /** Set when the app hands the user to another app (a mail app for feedback): the Files tab skips its resume work. */
        var isLeavingApp by AppConfig::returningFromExternal
    }
}
