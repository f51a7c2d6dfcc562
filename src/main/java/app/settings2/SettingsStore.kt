/*
 * Keeps one stored integer setting, caches it in memory after the first read, and maps it onto the
 * AppCompat default night mode. getInstance builds a single process-wide instance on the
 * application context. initOnce does its work only on the first call: it may write 1 when the
 * update check passes and the PrefStore is not dirty, then it applies the stored value.
 */
package app.settings2

import android.content.Context
import androidx.appcompat.app.AppCompatDelegate
import app.common.PrefsHelper
import app.core2.AppHelper
import app.filedata.PrefStore
import app.util3.UpdateChecker

class SettingsStore(val appContext: Context) {
    var initialized = false
    var cachedValue: Int? = null

    /**
     * Preferences are read only while the cache is null, and setStoredValue updates the cache and
     * the store together.
     */
    fun getStoredValue(): Int {
        if (cachedValue == null) {
            cachedValue = PrefsHelper.get(appContext).getInt(0, prefKey)
        }
        return cachedValue!!
    }

    fun initOnce() {
        if (initialized) return
        initialized = true

        if (UpdateChecker.shouldShowUpdate(appContext,48)) {
            if (!PrefStore.get(appContext).isDirty) {
                setStoredValue(1)
            }
        }
        applyValue(getStoredValue())
    }

    fun setStoredValue(value: Int) {
        cachedValue = value
        PrefsHelper.putInt(PrefsHelper.get(appContext), prefKey, value)
    }

    fun applyStoredValue(value: Int) = applyValue(value)

    companion object {
        val prefKey = AppHelper.decodeString("", "")

        @Volatile
        var instance: SettingsStore? = null

        fun getInstance(context: Context): SettingsStore {
            return instance ?: synchronized(this) {
                instance ?: SettingsStore(context.applicationContext).also { instance = it }
            }
        }

        @JvmStatic
        fun applyValue(value: Int) {
            // 0 follows the system, 1 forces light and 2 forces dark; any other value leaves the
            // mode as it is.
            when (value) {
                0 -> AppCompatDelegate.setDefaultNightMode(-1)
                1 -> AppCompatDelegate.setDefaultNightMode(1)
                2 -> AppCompatDelegate.setDefaultNightMode(2)
            }
        }
    }
}
