package app.common

import app.filedata.AppConfig

/** App-wide screen state shared by the dialogs. */
object AppState {
    /** True while a rating dialog is on screen (the flag its show() sets in [AppConfig]). */
    @JvmStatic
    var dialogShowing: Boolean
        get() = AppConfig.nightMode
        set(value) {
            AppConfig.nightMode = value
        }
}
