/*
 * Holds one process-wide settings object whose switches live in the app's preferences, plus a
 * logging hook object and many static shortcuts that other code calls. getInstance builds the
 * object on first use, under a lock, from the application context, and at that moment copies the
 * debug-mode preference into Hooks.enabled. Almost every property goes back to PrefsHelper on each
 * read, so a value changed in the panel shows on the next read; only the @JvmField flags and the
 * two nullable switches are plain memory that starts over with the process. The companion's
 * aliases all end in getInstance, Hooks or open, so the first getInstance fixes both the context
 * and the logging switch.
 */
package all.documentreader.filereader.office.viewer.utils.debug

import android.content.Context
import android.content.Intent
import android.util.Log
import app.common.PrefsHelper

/**
 * The debug panel's settings, kept in the app's preferences ([PrefsHelper]). Every switch is off
 * until the debug panel turns it on; the rest of the app only reads them. The hooks
 * ([Hooks]: record, track, report ...) write to the log while the debug mode is on.
 */
class DebugSettings private constructor(val context: Context) {
    /**
     * Returns the context given at construction, which getInstance makes the application context
     * when one exists, so holding it does not keep an activity alive.
     */
    val appContext: Context get() = context
    /**
     * Looked up on every access rather than stored, so each switch read below goes through
     * PrefsHelper.getInstance again.
     */
    private val prefs: PrefsHelper get() = PrefsHelper.getInstance(context)

    /** In-memory copies of debug switches, set with their stored values by the debug panel. */
    @JvmField var cachedFlag: Boolean = false
    @JvmField var traceLogEnabled: Boolean = false
    @JvmField var thirdSwitchEnabled: Boolean = false
    @JvmField var fourthSwitchEnabled: Boolean = false

    /** Holds Splash on its page. */
    var pauseSplash: Boolean
        get() = prefs.getBoolean(KEY_PAUSE_SPLASH, false)
        set(value) = prefs.putBoolean(KEY_PAUSE_SPLASH, value)

    /** Keeps the loading screen up. */
    val keepLoading: Boolean get() = prefs.getBoolean(KEY_KEEP_LOADING, false)

    /** Makes a file load fail, to show the error path. */
    val forceLoadError: Boolean get() = prefs.getBoolean(KEY_FORCE_LOAD_ERROR, false)

    /**
     * Same value as pauseSplash, read from the same preference; it has no setter of its own.
     */
    val isSplashFrozen: Boolean get() = pauseSplash
    val isOptionOne: Boolean get() = prefs.getBoolean(KEY_OPTION_ONE, false)
    fun isOptionTwo(): Boolean = prefs.getBoolean(KEY_OPTION_TWO, false)
    fun isOpenLoadFile(): Boolean = prefs.getBoolean(KEY_OPEN_LOAD_FILE, false)
    fun isOpenMainBoldIcon(): Boolean = prefs.getBoolean(KEY_OPEN_MAIN_BOLD_ICON, false)
    fun isUseFeedback2(): Boolean = prefs.getBoolean(KEY_USE_FEEDBACK_2, false)
    fun isEncryptError(): Boolean = prefs.getBoolean(KEY_ENCRYPT_ERROR, false)

    /**
     * Each access reads its key again, so a change made in the panel is seen on the next read
     * without a restart.
     */
    val isSecondEnabled: Boolean get() = prefs.getBoolean(KEY_SECOND_SWITCH, false)
    val isThirdEnabled: Boolean get() = prefs.getBoolean(KEY_THIRD_SWITCH, false)
    val isFifthEnabled: Boolean get() = prefs.getBoolean(KEY_FIFTH_SWITCH, false)
    val crashHardEnabled: Boolean get() = prefs.getBoolean(KEY_CRASH_ENABLED, false)
    val useCameraStream: Boolean? get() = prefs.getBoolean(KEY_SYNTHETIC_CAMERA_STREAM, false)
    /**
     * True only when the int stored under KEY_FAKE is exactly 2; a stored 1 or 3 gives false.
     */
    fun isFakeP2(): Boolean = prefs.getInt(0, KEY_FAKE) == 2
    /**
     * Same pattern with 10 under KEY_VALUE_FIFTH: only an exact match counts, so 9 or 11 give
     * false.
     */
    fun isProxyFlag10(): Boolean = prefs.getInt(0, KEY_VALUE_FIFTH) == 10
    fun proxyMode(): Boolean = prefs.getBoolean(KEY_NETWORK, false)
    /**
     * Reads KEY_TRACE_LOG_ENABLED from preferences; the traceLogEnabled field above is separate
     * memory and this read does not update it.
     */
    fun isBetaAnalytics(): Boolean = prefs.getBoolean(KEY_TRACE_LOG_ENABLED, false)
    /**
     * Read fresh each time, unlike Hooks.enabled, which takes this value only once when
     * getInstance first builds the object.
     */
    fun isDebug(): Boolean = prefs.getBoolean(KEY_DEBUG_MODE, false)

    /** The file-cache switch, read once from its preference by the debug panel. */
    var cachedFileCache: Boolean? = null

    /** The collapsible-banner switch as last set in the debug panel (also stored under KEY_COLLAPSIBLE_BANNER). */
    var collapsibleBanner: Boolean? = null

    /** Whether the debug panel asks for server-side ads. */
    var remoteEnableServerAd: Boolean
        get() = prefs.getBoolean(KEY_REMOTE_SERVER_AD, false)
        set(value) = prefs.putBoolean(KEY_REMOTE_SERVER_AD, value)

    /** The interval typed in the panel; null clears it. */
    var intervalValue: Int?
        get() = prefs.getInt(-1, KEY_INTERVAL).takeIf { it >= 0 }
        set(value) = prefs.putInt(KEY_INTERVAL, value ?: -1)

    /**
     * Only a positive stored value counts: a stored 30 reads as 30, while 0 or any negative number
     * reads as null.
     */
    val debugThirdValue: Long? get() = prefs.getLong(KEY_DEBUG_THIRD_MIN, 0L).takeIf { it > 0L }

    /**
     * These setters write under literal key names with no matching getter here; deb_write_mode and
     * deb_index_mode are the same strings as KEY_WRITE_MODE and KEY_INDEX_MODE, so they share
     * those preferences.
     */
    fun setFormatMode(value: Int) = prefs.putInt("deb_format_mode", value)
    fun setWriteMode(value: Int) = prefs.putInt("deb_write_mode", value)
    fun setOuterLevel(value: Int) = prefs.putInt("deb_outer_level", value)
    fun setDebugIndex(value: Int) = prefs.putInt("deb_debug_index", value)
    fun setWriteLevel(value: Int) = prefs.putInt("deb_write_level", value)
    fun setToastMode(value: Int) = prefs.putInt("deb_toast_mode", value)
    fun setTimeoutMode(value: Int) = prefs.putInt("deb_timeout_mode", value)
    fun setStatusMode(value: Int) = prefs.putInt("deb_status_mode", value)
    fun setRetryMode(value: Int) = prefs.putInt("deb_retry_mode", value)
    fun setRenderMode(value: Int) = prefs.putInt("deb_render_mode", value)
    fun setReadMode(value: Int) = prefs.putInt("deb_read_mode", value)
    fun setReadLevel(value: Int) = prefs.putInt("deb_read_level", value)
    fun setLogMode(value: Int) = prefs.putInt("deb_log_mode", value)
    fun setLayoutMode(value: Int) = prefs.putInt("deb_layout_mode", value)
    fun setIndexMode(value: Int) = prefs.putInt("deb_index_mode", value)
    fun setFontMode(value: Int) = prefs.putInt("deb_font_mode", value)
    fun setFlagMode(value: Int) = prefs.putInt("deb_flag_mode", value)
    fun setFilterLevel(value: Int) = prefs.putInt("deb_filter_level", value)
    fun setCacheMode(value: Int) = prefs.putInt("deb_cache_mode", value)

    /**
     * Instance-style access for callers that hold an object: all three getters return the one
     * singleton, and prepare and trace only log their argument through Hooks.
     */
    class DebugSettingsProvider {
        fun getInstance(context: Context): DebugSettings = DebugSettings.getInstance(context)
        fun getSettings(context: Context): DebugSettings = getInstance(context)
        fun check(context: Context): DebugSettings = getInstance(context)
        fun prepare(context: Context) = Hooks.record(context)
        fun trace(target: Any?) = Hooks.record(target)
    }

    /** The debug trace: each call writes one log line while the debug mode is on. */
    object Hooks {
        /**
         * Gates every line that write prints; getInstance sets it once from isDebug(), so a later
         * change to the debug-mode preference reaches it only if something assigns this var
         * directly.
         */
        var enabled = false
        fun record(target: Any?) = write("record", target)
        fun initialize(target: Any?) = write("initialize", target)
        fun update(target: Any?) = write("update", target)
        fun markExternalLaunch(target: Any?) = write("external launch", target)
        fun attach(target: Any?) = write("attach", target)
        fun load(target: Any?) = write("load", target)
        fun logLifecycle(target: Any?) = write("lifecycle", target)
        fun log(target: Any?) = write("log", target)
        fun track(target: Any?) = write("track", target)
        fun report(target: Any?) = write("report", target)

        /**
         * Logs the action word and the target's simple class name, or "null" for a null target;
         * e.g. report("x") logs "report: String" under TAG. Nothing is written while enabled is
         * false.
         */
        private fun write(what: String, target: Any?) {
            if (enabled) Log.d(TAG, what + ": " + (target?.javaClass?.simpleName ?: "null"))
        }
    }

    companion object {
        private const val TAG = "DebugSettings"
        /**
         * The panel is started by this class-name string, so it must name a declared activity; if
         * the class is renamed without this string, open makes startActivity throw
         * ActivityNotFoundException.
         */
        const val DEBUG_PANEL_CLASS = "all.documentreader.filereader.office.viewer.utils.debug.DebActivity"
        private const val KEY_PAUSE_SPLASH = "deb_pause_splash"
        private const val KEY_KEEP_LOADING = "deb_keep_loading"
        private const val KEY_FORCE_LOAD_ERROR = "deb_force_load_error"
        const val KEY_OPTION_ONE = "deb_option_one"
        const val KEY_OPTION_TWO = "deb_option_two"
        const val KEY_OPEN_LOAD_FILE = "deb_open_load_file"
        const val KEY_OPEN_MAIN_BOLD_ICON = "deb_open_main_bold_icon"
        const val KEY_USE_FEEDBACK_2 = "deb_use_feedback_2"
        const val KEY_ENCRYPT_ERROR = "deb_encrypt_error"
        const val CHOICE_PREF_KEY = "deb_choice_pref"
        const val DELAY_KEY = "deb_delay"
        const val HIDE_COVER_KEY = "deb_hide_cover"
        const val ITEMS_KEY = "deb_items"
        const val KEY_ACTION_CHOICE = "deb_action_choice"
        const val KEY_ADS = "deb_ads"
        const val KEY_AD_ENABLED = "deb_ad_enabled"
        const val KEY_ALWAYS_SHOW_PDF_EDIT_GUIDE = "deb_always_show_pdf_edit_guide"
        const val KEY_APP_SETTINGS_GLIDE = "deb_app_settings_glide"
        const val KEY_AUTO_SAVE = "deb_auto_save"
        const val KEY_BACKUP_2 = "deb_backup_2"
        const val KEY_BLOCKING_CALLS = "deb_blocking_calls"
        const val KEY_BOOK_MOTIVATION_POPUP = "deb_book_motivation_popup"
        const val KEY_CACHED_FLAG = "deb_cached_flag"
        const val KEY_CACHE_SIZE = "deb_cache_size"
        const val KEY_CAMERA_VALUE = "deb_camera_value"
        const val KEY_CHECK_UPDATE_MENU = "deb_check_update_menu"
        const val KEY_CHECK_UPDATE_OPEN = "deb_check_update_open"
        const val KEY_COLLAPSIBLE_BANNER = "deb_collapsible_banner"
        const val KEY_REMOTE_SERVER_AD = "deb_remote_server_ad"
        const val KEY_CONVERT_ABEMODULE = "deb_convert_abemodule"
        const val KEY_CRASH_ENABLED = "deb_crash_enabled"
        const val KEY_DEBUG_FIRST = "deb_debug_first"
        const val KEY_DEBUG_MODE = "deb_debug_mode"
        const val KEY_DEBUG_THIRD_MAX = "deb_debug_third_max"
        const val KEY_DEBUG_THIRD_MIN = "deb_debug_third_min"
        const val KEY_DEBUG_VIEW_ENABLED = "deb_debug_view_enabled"
        const val KEY_DENOISE_CAMERA_STREAM = "deb_denoise_camera_stream"
        /**
         * An alias, not a new key: it holds the string of KEY_AD_ENABLED, so both names read and
         * write one preference.
         */
        const val KEY_DEV_MODE_JANK = KEY_AD_ENABLED
        const val KEY_DISPLAY_MODE = "deb_display_mode"
        const val KEY_EIGHTH_SWITCH = "deb_eighth_switch"
        const val KEY_ELEVENTH_SWITCH = "deb_eleventh_switch"
        const val KEY_ENABLE_AD_CONTROLLER = "deb_enable_ad_controller"
        const val KEY_ENABLE_AD_DEBUG = "deb_enable_ad_debug"
        const val KEY_ENABLE_FB_RM = "deb_enable_fb_rm"
        const val KEY_ENABLE_LOG_INCOME_AD = "deb_enable_log_income_ad"
        const val KEY_ENABLE_OPEN_ADS = "deb_enable_open_ads"
        const val KEY_ENABLE_PREMIUM_SCREEN = "deb_enable_premium_screen"
        const val KEY_EXTRA_MODE = "deb_extra_mode"
        const val KEY_FAKE = "deb_fake"
        const val KEY_FIFTH_SWITCH = "deb_fifth_switch"
        const val KEY_FILE_ACCESS = "deb_file_access"
        const val KEY_FILE_CACHE = "deb_file_cache"
        const val KEY_FIRST = "deb_first"
        const val KEY_FIRST_SWITCH = "deb_first_switch"
        const val KEY_FONT = "deb_font"
        const val KEY_FORCE_BROKEN_ANR = "deb_force_broken_anr"
        const val KEY_FOURTH_SWITCH = "deb_fourth_switch"
        const val KEY_FRAME_DROP = "deb_frame_drop"
        const val KEY_FRAME_METRICS = "deb_frame_metrics"
        const val KEY_GRID = "deb_grid"
        const val KEY_INDEX_CHOICE = "deb_index_choice"
        const val KEY_INDEX_CODE = "deb_index_code"
        const val KEY_INDEX_MODE = "deb_index_mode"
        const val KEY_INTERVAL = "deb_interval"
        const val KEY_INTERVAL_MILLIS = "deb_interval_millis"
        const val KEY_LANGUAGE = "deb_language"
        const val KEY_LEVEL_CHOICE = "deb_level_choice"
        const val KEY_LEVEL_CODE = "deb_level_code"
        const val KEY_LEVEL_MODE = "deb_level_mode"
        const val KEY_LOG_ENABLED = "deb_log_enabled"
        const val KEY_LOG_LANGUAGE = "deb_log_language"
        const val KEY_LOG_LEVEL = "deb_log_level"
        const val KEY_MASTER_SWITCH = "deb_master_switch"
        const val KEY_MEMORY = "deb_memory"
        const val KEY_MEM_WARNING = "deb_mem_warning"
        const val KEY_MENU_INDEX = "deb_menu_index"
        const val KEY_NETWORK = "deb_network"
        const val KEY_NETWORK_ENABLED = "deb_network_enabled"
        const val KEY_NINTH_SWITCH = "deb_ninth_switch"
        const val KEY_OPTION_CHOICE = "deb_option_choice"
        const val KEY_OPTION_MODE = "deb_option_mode"
        const val KEY_PERFORMANCE_ENABLED = "deb_performance_enabled"
        const val KEY_PERFORMANCE_RECOVERY = "deb_performance_recovery"
        const val KEY_PRECISE_FRAME_METER = "deb_precise_frame_meter"
        const val KEY_PREMIUM = "deb_premium"
        const val KEY_PRO = "deb_pro"
        const val KEY_PROTECT_LAYER = "deb_protect_layer"
        const val KEY_QUERN = "deb_quern"
        const val KEY_REFACTOR_AD = "deb_refactor_ad"
        const val KEY_RENDER = "deb_render"
        const val KEY_SCREENSHOT_PREVENT = "deb_screenshot_prevent"
        const val KEY_SCROLL = "deb_scroll"
        const val KEY_SECOND_SWITCH = "deb_second_switch"
        const val KEY_SEVENTH_SWITCH = "deb_seventh_switch"
        const val KEY_SHARED_PREF = "deb_shared_pref"
        const val KEY_SHOW_HOME_LOADING = "deb_show_home_loading"
        const val KEY_SHOW_NR_WIFI_DIALOG = "deb_show_nr_wifi_dialog"
        const val KEY_SHOW_SINGLE_FRAMES = "deb_show_single_frames"
        const val KEY_SIXTH_SWITCH = "deb_sixth_switch"
        const val KEY_STORAGE_LEVEL = "deb_storage_level"
        const val KEY_SYNTHETIC_CAMERA_STREAM = "deb_synthetic_camera_stream"
        const val KEY_SYNTHETIC_COLOR_GRADING = "deb_synthetic_color_grading"
        const val KEY_SYNTHETIC_METRICS = "deb_synthetic_metrics"
        const val KEY_SYNTHETIC_SURFACE_CONTROL = "deb_synthetic_surface_control"
        const val KEY_TENTH_SWITCH = "deb_tenth_switch"
        const val KEY_THEME = "deb_theme"
        const val KEY_THIRD_SWITCH = "deb_third_switch"
        const val KEY_TOAST_LEVEL = "deb_toast_level"
        const val KEY_TRACE_LOG_ENABLED = "deb_trace_log_enabled"
        const val KEY_TWELFTH_SWITCH = "deb_twelfth_switch"
        const val KEY_UPGRADE_USE_PLAN_A = "deb_upgrade_use_plan_a"
        const val KEY_VALUE_FIFTH = "deb_value_fifth"
        const val KEY_VALUE_FIRST = "deb_value_first"
        const val KEY_VALUE_SECOND = "deb_value_second"
        const val KEY_VERBOSE = "deb_verbose"
        const val KEY_WRITE_CHOICE = "deb_write_choice"
        const val KEY_WRITE_MODE = "deb_write_mode"
        const val PREF_KEY = "deb_pref"
        const val SKIP_COVER_KEY = "deb_skip_cover"
        const val TIMEOUT_KEY = "deb_timeout"
        const val firstActionKey = "deb_first_action"
        const val secondActionKey = "deb_second_action"
        /**
         * These lower-case names copy the constants they name, so each pair shares one stored
         * value, e.g. limitKey and KEY_DEBUG_THIRD_MAX.
         */
        const val firstSwitchKey = KEY_FIRST_SWITCH
        const val fourthSwitchKey = KEY_FOURTH_SWITCH
        const val sixthSwitchKey = KEY_SIXTH_SWITCH
        const val seventhSwitchKey = KEY_SEVENTH_SWITCH
        const val limitKey = KEY_DEBUG_THIRD_MAX
        const val selectedIndexKey = KEY_INDEX_CHOICE
        const val selectedOptionKey = KEY_OPTION_CHOICE
        const val timeoutKey = TIMEOUT_KEY

        /**
         * Volatile so that a thread skipping the lock in getInstance still sees a fully built
         * object once another thread has stored it.
         */
        @Volatile private var sInstance: DebugSettings? = null

        /**
         * factory is the same provider object, so both names reach the same singleton.
         */
        @JvmField val provider = DebugSettingsProvider()
        @JvmField val factory = provider
        /**
         * All six names point at the one Hooks object, so a call through any of them shares the
         * same enabled switch and log tag.
         */
        @JvmField val instance = Hooks
        @JvmField val settings = Hooks
        @JvmField val lifecycleLogger = Hooks
        @JvmField val logger = Hooks
        @JvmField val tracker = Hooks
        @JvmField val reporter = Hooks

        /**
         * Double-checked: the first read avoids the lock once the object exists, and the second,
         * inside the lock, stops two threads that both saw null from building two objects. Only
         * the first caller's context is used; later contexts are ignored.
         */
        @JvmStatic
        fun getInstance(context: Context): DebugSettings = sInstance ?: synchronized(this) {
            // Falls back to the given context when applicationContext is null, so a context
            // without one still works.
            sInstance ?: DebugSettings(context.applicationContext ?: context).also {
                sInstance = it
                // Runs once, while the new object is stored, so the logging switch reflects the
                // debug mode as it was at first access.
                Hooks.enabled = it.isDebug()
            }
        }

        /**
         * These wrappers all reduce to getInstance; load, setup and init only make sure the
         * singleton exists and discard the result.
         */
        @JvmStatic fun get(context: Context): DebugSettings = getInstance(context)
        @JvmStatic fun getSettings(context: Context): DebugSettings = getInstance(context)
        @JvmStatic fun load(context: Context) { getInstance(context) }
        @JvmStatic fun setup(context: Context) { getInstance(context) }
        @JvmStatic fun init(context: Context) { getInstance(context) }
        /**
         * attach logs the DebugSettings object itself, while track logs the context passed in, and
         * onGuideAlreadyShown logs that context under the word log.
         */
        @JvmStatic fun attach(context: Context) = Hooks.attach(getInstance(context))
        @JvmStatic fun track(context: Context) = Hooks.track(context)
        @JvmStatic fun report(target: Any?) = Hooks.report(target)
        @JvmStatic fun onGuideAlreadyShown(context: Context) = Hooks.log(context)
        /**
         * Reads the preference through the singleton on each call, so it follows the panel even
         * when Hooks.enabled still holds its first value.
         */
        @JvmStatic fun isDebug(context: Context): Boolean = getInstance(context).isDebug()
        @JvmStatic fun isDebugEnabled(context: Context): Boolean = isDebug(context)

        /** Opens the debug panel. */
        @JvmStatic
        fun open(context: Context) {
            // Built from the class name alone, with no extras, so the panel opens in its default
            // state.
            val intent = Intent().setClassName(context, DEBUG_PANEL_CLASS)
            // Starting an activity from a non-activity context, such as the application, needs
            // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
            if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        /** Opens the debug panel while the debug mode (set in the panel) is on; otherwise nothing shows. */
        @JvmStatic fun show(context: Context) { if (isDebug(context)) open(context) }
        /**
         * Same as show, so it also does nothing while the debug mode is off.
         */
        @JvmStatic fun showDebugPanel(context: Context) = show(context)
    }
}
