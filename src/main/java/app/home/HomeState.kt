package app.home

import android.content.Context

/** Home-screen state kept across launches: whether the start-up dialog was already handled. */
class HomeState private constructor(val context: Context) {
    /** Cached value of [KEY_DIALOG_HANDLED] (the callers store it through PrefsHelper). */
    var isDialogHandled: Boolean = false

    companion object {
        const val KEY_DIALOG_HANDLED = "home_dialog_handled"

        @Volatile
        private var instance: HomeState? = null

        @JvmStatic
        fun getInstance(context: Context): HomeState =
            instance ?: synchronized(this) {
                instance ?: HomeState(context.applicationContext).also { instance = it }
            }
    }
}
