package app.settings2

import android.content.Context
import app.appearance.AppearanceMode
import app.common.PrefsHelper
import app.core2.AppHelper
import app.filedata.PrefStore
import app.util3.UpdateChecker

class SettingsStore(val appContext: Context) {
    var initialized = false
    var cachedValue: Int? = null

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
            when (value) {
                0 -> AppearanceMode.setDefaultMode(-1)
                1 -> AppearanceMode.setDefaultMode(1)
                2 -> AppearanceMode.setDefaultMode(2)
            }
        }
    }
}
