package core

import android.content.Context
import prefs.KeyValueStore

/** The start flow's stored values: the installed version and whether a language was chosen. */
class AppPrefs private constructor(val context: Context) {
    var versionCode: Long? = null

    /** Records that the user chose a language, so that later starts skip the language page. */
    fun markLanguageSet() {
        KeyValueStore.get(context).putBoolean(KEY_LANGUAGE_SET, true)
    }

    companion object {
        const val KEY_VERSION_CODE = "lan_version_code"
        const val KEY_FIRST_OPEN = "lan_first_open"
        const val KEY_LANGUAGE_SET = "lan_language_set"

        @Volatile
        private var instance: AppPrefs? = null

        @JvmStatic
        fun get(context: Context): AppPrefs = instance ?: synchronized(this) {
            instance ?: AppPrefs(context.applicationContext).also { instance = it }
        }
    }
}
