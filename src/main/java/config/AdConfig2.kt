package config

import android.app.Activity
import android.content.Context
import app.common.PrefsHelper
import org.json.JSONArray
import org.json.JSONObject

/**
 * The app's central ad and remote configuration: the placements' ad switches (a JSON object of
 * [KEY_SPLASH]-style keys, 0 turns a placement off), the remote strings that screens compare
 * with, and the premium state that turns ads off. No remote source is reached on this build: the
 * values come from [ConfigStore]'s file, and each read answers its default (ads on, nothing
 * compared matches) until a value has been saved there.
 */
class AdConfig2 private constructor() {
    private var context: Context? = null

    /** The ad switches, or null when none is stored (callers then leave the placement on). */
    var json: JSONObject? = null
        private set
    val configJson: JSONObject? get() = json
    val config: JSONObject? get() = json

    /** The third-party placements' switches, or null when none is stored. */
    var fallbackConfigJson: JSONObject? = null
        private set

    val key: String get() = string("key")
    val tag: String get() = string("tag")
    val network: String get() = string("network")
    val loadingType: String get() = string("loading_type")
    val splashTimeout: String get() = string("splash_timeout")
    val notificationType: String get() = string("notification_type")
    val debugLevel: String get() = string("debug_level")
    val debugValue: String get() = string("debug_value")
    val fontNames: String get() = string("font_names")
    val disabledFonts: String get() = string("disabled_fonts")
    /** The recall push's switch, its number of reminders and the first one's delay (ms); empty: the defaults. */
    val recallMode: String get() = string("recall_mode")
    val recallMaxCount: String get() = string("recall_max_count")
    val recallDelay: String get() = string("recall_delay")
    /** The home tab's remote mode, compared with a hidden value before it shows its banner. */
    val mode: String get() = string("mode")
    /** The rating prompt's language lists, compared with a hidden value before the store review is asked for. */
    val overrideLanguages: String get() = string("override_languages")
    val toAllowedLanguages: String get() = string("allowed_languages")

    /** Reads the stored configuration again; on this build the "remote" values are the stored ones. */
    fun load(context: Context): AdConfig2 {
        val app = context.applicationContext ?: context
        this.context = app
        val prefs = ConfigStore.getPreferences(app)
        json = parse(prefs.getString(STORE_AD_SWITCHES, ""))
        fallbackConfigJson = parse(prefs.getString(STORE_FALLBACK_SWITCHES, ""))
        return this
    }

    fun init(context: Context) = load(context)
    fun loadConfig(context: Context) = load(context)
    fun obtainConfig(context: Context) = load(context)

    /** Asks for fresh remote values; with no remote source the stored ones are read again. */
    fun refresh(activity: Activity, force: Boolean) {
        load(activity)
    }

    fun prepare(activity: Activity, force: Boolean) = refresh(activity, force)

    /** Whether the side menu may show its notice dot (the "notice" switch; on unless stored off). */
    fun isNoticeEnabled(): Boolean = flag("notice")

    private fun flag(key: String): Boolean = json?.optInt(key, 1) != 0

    /** The master ad switch. */
    fun isEnabled(): Boolean = flag(KEY_AD_SWITCH)
    fun isEnabled(context: Context): Boolean = load(context).isEnabled()
    fun isAllowed(): Boolean = isEnabled()
    fun isAdAllowed(): Boolean = isEnabled()
    fun isNativeBannerEnabled(context: Context): Boolean = load(context).flag(KEY_NATIVE_BANNER)
    fun isFileListAdEnabled(context: Context): Boolean = load(context).flag(KEY_FILE_LIST)
    fun useCompactBanner(): Boolean = json?.optInt(KEY_COMPACT_BANNER, 0) == 1

    /** The premium entries (settings row, paywall extras) show. */
    fun isActive(): Boolean = flag(KEY_PREMIUM_ENTRY)
    fun isShown(): Boolean = flag(KEY_PREMIUM_ENTRY)
    val isFeatureEnabled: Boolean get() = flag(KEY_PREMIUM_ENTRY)

    /** The user bought a product (the purchase list that the billing repository keeps). */
    fun isPremium(): Boolean = context?.let { isPremium(it) } ?: false
    fun isProUser(): Boolean = isPremium()
    fun isPremiumUser(context: Context): Boolean = isPremium(context)

    fun getAdIntervalMillis(): Long = json?.optLong(KEY_INTERVAL, 0L) ?: 0L
    /** The app-open ad shows at once on the return, without its loading dialog. */
    fun isDirectShow(): Boolean = json?.optInt(KEY_OPEN_DIRECT, 0) == 1
    /** How long the app-open ad's loading dialog waits for the ad, in ms; 0: no dialog. */
    fun getLoadingDuration(): Long = json?.optLong(KEY_OPEN_LOADING, 0L) ?: 0L
    fun getPlatformId(): String = string("platform")
    /** The home grid's icon style; "" keeps the bold icons. */
    val iconStyle: String get() = string("icon_style")
    fun getMaxCapacity(): Long = json?.optLong("uast_max_capacity", 60000L) ?: 60000L
    fun getBufferReplenish(): Long = json?.optLong("uast_buffer_replenish", 0L) ?: 0L
    fun getUastInterval(): Long = json?.optLong("uast_interval", 0L) ?: 0L
    fun getRetryCount(): Int = json?.optInt("uast_retry_count", 0) ?: 0
    /** How long an ad waits before it can be closed, in ms (the debug panel's default). */
    val delayClose: Long get() = json?.optLong("uast_delay_close", 0L) ?: 0L

    /** The ad SDK's interstitial debug screen; the ads stand-in has none, so nothing opens. */
    fun showInterstitialAdDebug(activity: Activity, show: Boolean) {
        load(activity)
    }

    private fun string(key: String): String = ConfigStore.getString(key, "")

    private fun parse(text: String?): JSONObject? =
        if (text.isNullOrEmpty()) null else try { JSONObject(text) } catch (e: Exception) { null }

    object Provider {
        fun get(): AdConfig2 = getInstance()
        fun getInstance(): AdConfig2 = Companion.getInstance()
    }

    companion object {
        const val STORE_AD_SWITCHES = "ad_switches"
        const val STORE_FALLBACK_SWITCHES = "ad_switches_fallback"

        const val KEY_AD_SWITCH = "ad_on"
        const val KEY_ENABLED = "ad_manager"
        const val KEY_SPLASH = "splash"
        const val KEY_REGIONAL_SPLASH = "regional_splash"
        const val KEY_SPLASH_INTERSTITIAL = "splash_interstitial"
        const val KEY_MAIN_ADS = "main"
        const val KEY_BOTTOM_BANNER = "bottom_banner"
        const val KEY_NATIVE_BANNER = "native_banner"
        const val KEY_TOP_NATIVE_SWITCH = "top_native_banner"
        const val KEY_FILE_LIST = "file_list"
        const val KEY_PREVIEW = "preview"
        const val KEY_PREVIEW_BANNER = "preview_banner"
        const val KEY_CONVERT_INTERSTITIAL = "convert_interstitial"
        const val KEY_TEMPLATE = "template"
        const val KEY_TOOL = "tool"
        const val KEY_COMPACT_BANNER = "compact_banner"
        const val KEY_PREMIUM_ENTRY = "premium_entry"
        const val KEY_INTERVAL = "interval"
        const val KEY_OPEN_DIRECT = "open_direct"
        const val KEY_OPEN_LOADING = "open_loading"
        const val KEY_INT_DE = "int_de"
        const val KEY_INT_I = "int_i"
        const val KEY_LONG_M = "long_m"
        const val KEY_LONG_MIN = "long_min"
        const val timeoutKey = "timeout"

        /** The billing repository's stored purchase list (a JSON array of product ids). */
        private const val PURCHASED_IDS = "iap_ps_ppil"

        @Volatile
        private var instance: AdConfig2? = null

        @JvmField val holder = Provider
        @JvmField val provider = Provider
        @JvmField val factory = Provider

        @JvmStatic
        fun getInstance(): AdConfig2 = instance ?: synchronized(this) {
            instance ?: AdConfig2().also { instance = it }
        }

        @JvmStatic
        fun get(): AdConfig2 = getInstance()

        @JvmStatic
        fun isPremium(context: Context): Boolean {
            getInstance().context = context.applicationContext ?: context
            val ids = PrefsHelper.getInstance(context).getString(PURCHASED_IDS)
            return try { ids.isNotEmpty() && JSONArray(ids).length() > 0 } catch (e: Exception) { false }
        }

        @JvmStatic
        fun isAdFree(context: Context): Boolean = isPremium(context)
    }
}
