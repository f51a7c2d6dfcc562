package app.common

import android.content.Context
import android.content.SharedPreferences
import java.io.File

/**
 * The app's key-value preferences. It keeps its values in the same file as [prefs.KeyValueStore]
 * (one store under two names). Readers take the default first for ints (`getInt(0, key)`) and
 * writers of longs take the value first (`putLong(value, key)`), as the callers use them.
 */
class PrefsHelper private constructor(val context: Context) {
    private val prefs: SharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE)

    // The hidden key names all read "" on this build, so one key can hold a value of another type:
    // a read of the wrong type answers the default.
    fun getInt(default: Int, key: String): Int = prefs.all[key] as? Int ?: default
    fun readInt(default: Int, key: String): Int = getInt(default, key)
    fun putInt(key: String, value: Int) = prefs.edit().putInt(key, value).apply()

    fun getLong(key: String, default: Long): Long = prefs.all[key] as? Long ?: default
    fun readLong(key: String, default: Long): Long = getLong(key, default)
    fun putLong(value: Long, key: String) = prefs.edit().putLong(key, value).apply()
    fun putLong2(value: Long, key: String) = putLong(value, key)
    fun writeLong(value: Long, key: String) = putLong(value, key)
    fun setLong(value: Long, key: String) = putLong(value, key)
    fun saveLong(value: Long, key: String) = putLong(value, key)

    fun getBoolean(key: String, default: Boolean): Boolean = prefs.all[key] as? Boolean ?: default
    fun readBoolean(key: String, default: Boolean): Boolean = getBoolean(key, default)
    fun putBoolean(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()

    fun getString(key: String): String = getString(key, "")
    fun getString(key: String, default: String): String = prefs.all[key] as? String ?: default
    operator fun get(key: String): String = getString(key)

    /** Stores [value]; with [stamp] it also records when, under [timestampKey] of [key]. */
    fun putString(key: String, value: String, stamp: Boolean) {
        val editor = prefs.edit().putString(key, value)
        if (stamp) editor.putLong(timestampKey(key), System.currentTimeMillis())
        editor.apply()
    }

    fun putString2(key: String, value: String, stamp: Boolean) = putString(key, value, stamp)

    /** The hint guides 28 and 29, switched off once the user closed them. */
    val isHint28Disabled: Boolean get() = getBoolean(KEY_HINT_28_DISABLED, false)
    val isHint29Disabled: Boolean get() = getBoolean(KEY_HINT_29_DISABLED, false)

    var highlightGuideShownTime: Long?
        get() = getLong(KEY_HIGHLIGHT_GUIDE_TIME, 0L)
        set(value) = putLong(value ?: 0L, KEY_HIGHLIGHT_GUIDE_TIME)

    var activityGuideShownTime: Long?
        get() = getLong(KEY_ACTIVITY_GUIDE_TIME, 0L)
        set(value) = putLong(value ?: 0L, KEY_ACTIVITY_GUIDE_TIME)

    /** True when the edited copy of a file opened from another app is missing. */
    fun isThirdFileInvalid(path: String?): Boolean = path.isNullOrEmpty() || !File(path).exists()

    /** The first copy kept for a file opened from another app, else the file itself. */
    fun getFirstThirdFilePath(originalPath: String?): String =
        getString(KEY_THIRD_FILE_PREFIX + originalPath).ifEmpty { originalPath ?: "" }

    /** How the callers reach the one instance: `PrefsHelper.holder.getInstance(context)` and kin. */
    interface Provider {
        fun getInstance(context: Context): PrefsHelper
        fun get(context: Context): PrefsHelper = getInstance(context)
        fun getPrefs(context: Context): PrefsHelper = getInstance(context)
        fun forContext(context: Context): PrefsHelper = getInstance(context)
        fun prefsFor(context: Context): PrefsHelper = getInstance(context)
    }

    interface Factory : Provider

    object InstanceProvider : Factory {
        override fun getInstance(context: Context): PrefsHelper = Companion.getInstance(context)
    }

    companion object {
        /** The same file as prefs.KeyValueStore. */
        const val NAME = "key_value_store"
        private const val KEY_HINT_28_DISABLED = "hint_28_disabled"
        private const val KEY_HINT_29_DISABLED = "hint_29_disabled"
        private const val KEY_HIGHLIGHT_GUIDE_TIME = "highlight_guide_shown_time"
        private const val KEY_ACTIVITY_GUIDE_TIME = "activity_guide_shown_time"
        private const val KEY_THIRD_FILE_PREFIX = "third_file_"

        @Volatile private var instance: PrefsHelper? = null

        @JvmField val holder: InstanceProvider = InstanceProvider
        @JvmField val provider: InstanceProvider = InstanceProvider
        @JvmField val factory: InstanceProvider = InstanceProvider

        @JvmStatic
        fun getInstance(context: Context): PrefsHelper = instance ?: synchronized(this) {
            instance ?: PrefsHelper(context.applicationContext ?: context).also { instance = it }
        }

        @JvmStatic operator fun get(context: Context): PrefsHelper = getInstance(context)
        @JvmStatic fun getHolder(context: Context): PrefsHelper = getInstance(context)

        /** The key under which the time of a stamped value is kept. */
        @JvmStatic fun timestampKey(key: String): String = key + "_time"

        @JvmStatic fun putInt(prefs: PrefsHelper, key: String, value: Int) = prefs.putInt(key, value)
        @JvmStatic fun setInt(prefs: PrefsHelper, key: String, value: Int) = prefs.putInt(key, value)
        @JvmStatic fun putBoolean(prefs: PrefsHelper, key: String, value: Boolean) = prefs.putBoolean(key, value)
        @JvmStatic fun putBoolean2(prefs: PrefsHelper, key: String, value: Boolean) = prefs.putBoolean(key, value)
        @JvmStatic fun setBoolean(prefs: PrefsHelper, key: String, value: Boolean) = prefs.putBoolean(key, value)
        @JvmStatic fun saveBoolean(prefs: PrefsHelper, key: String, value: Boolean) = prefs.putBoolean(key, value)
    }
}
