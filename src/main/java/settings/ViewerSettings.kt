/*
 * Remembers in a private preferences file whether the PDF viewer's edit hint was already shown;
 * one shared instance, built on the application context, reads and sets that single flag.
 */
package settings

import android.content.Context
import android.content.SharedPreferences

/** The PDF viewer's remembered choices: whether the edit hint was already shown. */
class ViewerSettings private constructor(private val prefs: SharedPreferences) {
    fun isEditHintShown(): Boolean = prefs.getBoolean(KEY_EDIT_HINT, false)

    fun setEditHintShown() {
        // apply() writes in the background, and the flag is only ever set to true here, never
        // cleared.
        prefs.edit().putBoolean(KEY_EDIT_HINT, true).apply()
    }

    companion object {
        private const val PREFS = "viewer_settings"
        private const val KEY_EDIT_HINT = "edit_hint_shown"

        @Volatile
        private var instance: ViewerSettings? = null

        @JvmStatic
        fun get(context: Context): ViewerSettings = instance ?: synchronized(this) {
            // The second check inside the lock keeps two threads that both saw null from building
            // two instances.
            instance ?: ViewerSettings(context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)).also { instance = it }
        }
    }
}
