/*
 * Holds a static list of activity-name entries and a resolver that reads string values from
 * ConfigStore.
 */
package app.splash

import android.app.Application
import app.core2.AppHelper
import app.store.ConfigStore

object ActivityExclusions {
    init {
        AppHelper.decodeString("", "")
        AppHelper.decodeString("", "")
    }

    /**
     * The first entry puts two activity names in one pipe-separated string, so a caller must
     * either split it or match the whole string.
     */
    @JvmField
    val EXCLUDED_NAMES: List<String> = listOf(
        "SplashActivity|SelectLanActivity",
        AppHelper.decodeString("", "")
    )

    @JvmField
    val resolver: ConfigResolver = ConfigResolver()

    class ConfigResolver {
        // Returns ConfigStore's value for key, with "" passed as the default.
        fun resolve(application: Application, key: String): String {
            val value = ConfigStore.getString(key, "")
            AppHelper.decodeString("", "")
            return value
        }
    }
}
