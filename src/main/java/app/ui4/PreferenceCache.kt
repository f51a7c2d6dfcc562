/*
 * Process-wide singleton that reads each preference through PrefsHelper on its first request and
 * keeps it in a nullable field, where null means not yet read. Later calls return the cached value
 * without reading again, and nothing in this class clears these fields, so a preference written
 * elsewhere afterwards is not seen through these getters. The companion's keys come from
 * AppHelper.decodeString when the class is first loaded.
 */
package app.ui4

import android.content.Context
import app.common.PrefsHelper
import app.core2.AppHelper

/**
 * Lazily caches preference values read through [PrefsHelper].
 */
class PreferenceCache(val appContext: Context) {

    init {
        // Decoded value is not used.
        AppHelper.decodeString("", "")
    }

    /**
     * Each of these stays null until a getter first reads it and fills it.
     */
    var cachedBoolL: Boolean? = null
    var cachedBoolM: Boolean? = null
    var cachedBoolK: Boolean? = null
    var cachedIntG: Int? = null
    var cachedBoolH: Boolean? = null
    var cachedIntN: Int? = null
    var cachedStringB: String? = null
    var cachedIntC: Int? = null
    var cachedIntD: Int? = null
    var cachedBoolE: Boolean? = null
    var cachedBoolF: Boolean? = null
    var cachedIntI: Int? = null
    var cachedIntJ: Int? = null
    var cachedMode: Int? = null
    /** The larger filter-thumbnail cache, kept for a paid user with ads on (null: not read yet). */
    var maxCacheConfig: Boolean? = null
    /** The user's crop mode, 1: crop to the found corners (null: not read yet). */
    var cropMode: Int? = null
    val context: Context get() = appContext

    companion object {
        init {
            // Decoded value is not used.
            AppHelper.decodeString("", "")
        }

        val keyA = AppHelper.decodeString("", "")
        val keyB = AppHelper.decodeString("", "")
        val keyT = AppHelper.decodeString("", "")

        val keyX = AppHelper.decodeString("", "")
        val keyW = AppHelper.decodeString("", "")
        val keyQ = AppHelper.decodeString("", "")
        val keyU = AppHelper.decodeString("", "")
        val keyR = AppHelper.decodeString("", "")
        val keyZ = AppHelper.decodeString("", "")
        val keyS = AppHelper.decodeString("", "")
        val keyY = AppHelper.decodeString("", "")
        val keyP = AppHelper.decodeString("", "")
        val keyV = AppHelper.decodeString("", "")
        val modeKey = AppHelper.decodeString("", "")
        const val KEY_MAX_CACHE_CONFIG = "scan_max_cache_config"
        const val KEY_CROP_MODE = "scan_crop_mode"

        init {
            // Decoded value is not used.
            AppHelper.decodeString("", "")
        }

        @Volatile
        var instance: PreferenceCache? = null

        /**
         * Double-checked locking: the unlocked check avoids the monitor once an instance exists,
         * and the check inside the lock stops two threads from both constructing one. The
         * application context is stored, so no Activity is held.
         */
        fun getInstance(context: Context): PreferenceCache {
            return instance ?: synchronized(this) {
                instance ?: PreferenceCache(context.applicationContext).also { instance = it }
            }
        }

        /** The factory, as callers name it: `PreferenceCache.factory.getInstance(context)` or `.get(context)`. */
        val factory: Companion get() = this

        fun get(context: Context): PreferenceCache = getInstance(context)
    }

    /** How picked images go on (AdjustDialog stores 1 or 2; 0: the user has not chosen yet). */
    fun getSelectionMode(): Int? {
        if (cachedMode == null) {
            // Reads through PrefsHelper.get rather than getInstance, with 0 as the first getInt
            // argument like the other int getters.
            cachedMode = PrefsHelper.get(appContext).getInt(0, modeKey)
        }
        return cachedMode
    }

    fun isFlagLEnabled(): Boolean {
        if (cachedBoolL == null) {
            cachedBoolL = PrefsHelper.getInstance(appContext).getBoolean(keyX, false)
        }
        return cachedBoolL ?: false
    }

    fun isFlagMEnabled(): Boolean {
        if (cachedBoolM == null) {
            cachedBoolM = PrefsHelper.getInstance(appContext).getBoolean(keyY, false)
        }
        return cachedBoolM ?: false
    }

    fun isFlagKEnabled(): Boolean {
        if (cachedBoolK == null) {
            cachedBoolK = PrefsHelper.getInstance(appContext).getBoolean(keyW, false)
        }
        // Unlike the other flags, a still-null cache falls back to true here, although the read
        // itself passes false as its default.
        return cachedBoolK ?: true
    }

    fun getIntG(): Int {
        if (cachedIntG == null) {
            cachedIntG = PrefsHelper.getInstance(appContext).getInt(0,keyZ)
        }
        // Int getters return 0 when the read leaves the cache null.
        return cachedIntG ?: 0
    }

    fun isFlagHEnabled(): Boolean {
        if (cachedBoolH == null) {
            cachedBoolH = PrefsHelper.getInstance(appContext).getBoolean(keyB, false)
        }
        return cachedBoolH ?: false
    }

    fun getIntN(): Int {
        if (cachedIntN == null) {
            cachedIntN = PrefsHelper.getInstance(appContext).getInt(0,keyA)
        }
        return cachedIntN ?: 0
    }
}
