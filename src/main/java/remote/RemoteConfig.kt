package remote

import android.content.Context
import app.common.PrefsHelper

/**
 * The app's remote switches as last fetched: Splash fetches them at start, the paywalls read
 * them. No remote-config service is reachable here, so a fetch reads the stored values.
 */
class RemoteConfig private constructor() {

    /** The paywall's intro mode; empty means the intro shows. */
    var introMode: String = ""

    /** The paywall variant and whether its loading ad shows; empty means the defaults. */
    var paywallVariant: String = ""
    var startAdVariant: String = ""

    fun fetch(context: Context, force: Boolean) {
        val prefs = PrefsHelper.getInstance(context)
        introMode = prefs.getString(KEY_INTRO_MODE)
        paywallVariant = prefs.getString(KEY_PAYWALL_VARIANT)
        startAdVariant = prefs.getString(KEY_START_AD_VARIANT)
    }

    companion object {
        const val KEY_INTRO_MODE = "rc_intro_mode"
        const val KEY_PAYWALL_VARIANT = "rc_paywall_variant"
        const val KEY_START_AD_VARIANT = "rc_start_ad_variant"

        private val shared by lazy { RemoteConfig() }

        @JvmStatic
        fun getInstance(): RemoteConfig = shared
    }
}
