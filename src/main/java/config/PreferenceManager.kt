package config

import android.content.Context
import android.content.SharedPreferences

/** App flags kept in preferences. */
class PreferenceManager private constructor(private val prefs: SharedPreferences) {
    /** Set while the system folder picker for SD-card access is open. */
    var isOpeningDocumentTree: Boolean
        get() = prefs.getBoolean(KEY_OPENING_TREE, false)
        set(value) = prefs.edit().putBoolean(KEY_OPENING_TREE, value).apply()

    /** Set once the user has printed a document. */
    var hasPrinted: Boolean
        get() = prefs.getBoolean(KEY_HAS_PRINTED, false)
        set(value) = prefs.edit().putBoolean(KEY_HAS_PRINTED, value).apply()

    /** Set when a file is handed to the system's share sheet. */
    var isSharing: Boolean
        get() = prefs.getBoolean(KEY_SHARING, false)
        set(value) = prefs.edit().putBoolean(KEY_SHARING, value).apply()

    /** Set while files are being deleted. */
    var isDeleting: Boolean
        get() = prefs.getBoolean(KEY_DELETING, false)
        set(value) = prefs.edit().putBoolean(KEY_DELETING, value).apply()

    /** Set while a file is being renamed. */
    var processing: Boolean
        get() = prefs.getBoolean(KEY_PROCESSING, false)
        set(value) = prefs.edit().putBoolean(KEY_PROCESSING, value).apply()

    companion object {
        private const val KEY_PROCESSING = "processing"
        private const val KEY_SHARING = "sharing"
        private const val KEY_DELETING = "deleting"
        private const val KEY_OPENING_TREE = "opening_document_tree"
        private const val KEY_HAS_PRINTED = "has_printed"
        @Volatile private var instance: PreferenceManager? = null

        @JvmStatic
        fun getInstance(context: Context): PreferenceManager = instance ?: synchronized(this) {
            instance ?: PreferenceManager(context.applicationContext.getSharedPreferences("app_flags", Context.MODE_PRIVATE))
                .also { instance = it }
        }
    }
}
