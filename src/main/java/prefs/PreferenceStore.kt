package prefs

import android.content.Context
import app.common.PrefsHelper

/** The app's preferences, opened once when the app starts. */
object PreferenceStore {
    @JvmStatic
    fun init(context: Context) {
        PrefsHelper.getInstance(context)
    }
}
