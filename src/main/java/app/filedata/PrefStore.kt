/*
 * Keeps the app's settings in one SharedPreferences file, reached through a single process-wide
 * instance that getInstance creates on first use. Most getters work as a lazy cache: a nullable
 * field starts as null, the first call reads the stored value, and later calls return the field
 * without reading storage again. Some setters write both the field and storage, while others write
 * only storage. Several integer keys hold bit masks or counters that are read, changed and written
 * back. Many methods are other names for the same read or write, so changing one key changes every
 * name that reaches it.
 */
package app.filedata

import android.content.Context
import android.content.SharedPreferences
import core.AppPrefs

/**
 * The app's settings store, over the app's default shared preferences file
 * (`<package>_preferences`, the file that [prefs.KeyValueStore] and `app.common.LocaleUtils` use).
 * Callers that read a value more than once keep it in its `cached*` field (or the field named
 * after the value) and write it through the key of the companion; the methods below read the
 * stored value when that field is still empty.
 */
class PrefStore private constructor(context: Context) {
    /**
     * The application context is kept so that the singleton does not hold on to whichever activity
     * or service first asked for it.
     */
    @JvmField val context: Context = context.applicationContext
    /**
     * This is the same object as context, exposed under a second name for callers.
     */
    @JvmField val appContext: Context = this.context
    /**
     * Every method below reads and writes this one file, in private mode.
     */
    private val prefs: SharedPreferences =
        this.context.getSharedPreferences(this.context.packageName + "_preferences", Context.MODE_PRIVATE)

    fun getAppContext(): Context = appContext

    fun getBoolean(key: String, default: Boolean): Boolean = prefs.getBoolean(key, default)
    /**
     * When commit is true the write finishes on this thread before the call returns, and its
     * result is not checked. Otherwise apply queues the disk write, but later reads through prefs
     * already see the new value.
     */
    fun putString(key: String, value: String, commit: Boolean) {
        val editor = prefs.edit().putString(key, value)
        if (commit) editor.commit() else editor.apply()
    }

    /**
     * Missing keys read as false for flags, 0 for ints unless a default is given, and 0L for
     * longs. Each setter uses apply.
     */
    private fun flag(key: String) = prefs.getBoolean(key, false)
    /**
     * setFlag with no value writes true, which is how markAdShown, markTemplateOpened, ensureQ and
     * the other mark methods set their flag.
     */
    private fun setFlag(key: String, value: Boolean = true) = prefs.edit().putBoolean(key, value).apply()
    private fun int(key: String, default: Int = 0) = prefs.getInt(key, default)
    private fun setInt(key: String, value: Int) = prefs.edit().putInt(key, value).apply()
    private fun long(key: String) = prefs.getLong(key, 0L)
    private fun setLong(key: String, value: Long) = prefs.edit().putLong(key, value).apply()

    // Values that callers cache and write through the companion's keys.
    @JvmField var hintClosed: Boolean? = null
    /**
     * A null field means it has not been loaded yet. Once a field is set, the getters below return
     * it as it is, so a later write to the same key through a plain setter is not seen until the
     * field is set again.
     */
    @JvmField var priority: Int? = null
    @JvmField var userStatus: Int? = null
    @JvmField var cachedTime: Long? = null
    @JvmField var cachedTimestamp: Long? = null
    @JvmField var promptAccepted: Boolean? = null
    // the template feedback was sent (cached value of prefKey48)
    @JvmField var cachedRunning: Boolean? = null
    @JvmField var cachedSyncing: Boolean? = null
    @JvmField var cachedLevel: Int? = null
    @JvmField var cachedDirty: Boolean? = null
    @JvmField var activeCache: Boolean? = null
    @JvmField var cachedInstallTime: Long? = null
    @JvmField var cachedCoreToolsEnterTime: Long? = null
    @JvmField var cachedValueH1: Long? = null
    @JvmField var cachedCoreToolsUseTime: Long? = null
    @JvmField var cachedValueG0: Long? = null
    @JvmField var recallCount: Int? = null
    @JvmField var dialogEntryClicked: Boolean? = null
    @JvmField var faqClicked: Boolean? = null
    // The storage hint: closed on the debug/home hint (hintClosed), read by the all-files list.
    var guideDismissed: Boolean?
        get() = hintClosed
        set(value) { hintClosed = value }
    @JvmField var pdfToolVisited: Boolean? = null
    @JvmField var ttsToolVisited: Boolean? = null
    @JvmField var cachedValue: Long? = null
    @JvmField var oldDataFlags: Long? = null
    @JvmField var cachedGroup: Int? = null
    @JvmField var cachedCount: Int? = null
    @JvmField var cachedEntriesJson: String? = null
    @JvmField var cachedNotificationFlags: Int? = null
    @JvmField var cachedCustomMode: Boolean? = null
    @JvmField var cachedMode: Int? = null
    @JvmField var cachedStateB: Int? = null
    @JvmField var cachedBatchSize: Int? = null
    @JvmField var sheetPageMode: Int? = null
    @JvmField var firstVersionCode: Long? = null
    @JvmField var lastVersionCode: Long? = null
    @JvmField var viewFlow: Int? = null
    @JvmField var viewedCount: Int? = null
    @JvmField var installSource: Int? = null
    @JvmField var guideShown: Boolean? = null
    @JvmField var guidePromptCount: Int? = null
    @JvmField var rateShowCount: Int? = null
    @JvmField var iapClickedTimestampMs: Long? = null
    @JvmField var thirdTabVisited: Boolean? = null
    @JvmField var cachedFileDate: String? = null
    @JvmField var cachedDescription: String? = null

    // Push token (the recall service's id of this device).
    var token: String
        get() = prefs.getString(KEY_TOKEN, "") ?: ""
        set(value) = putString(KEY_TOKEN, value, false)
    /**
     * name and fcmToken both return token, which is the empty string when no token has been
     * stored.
     */
    val name: String get() = token
    fun fcmToken(): String = token

    // Sort of the file lists: "<field>,<order>" under [keyFileDate], as the sort dialog saves it.
    private fun loadSort() {
        // The stored value is split on the comma. For example, "size" gives fileDate "size" with
        // description "des". An empty or missing value splits to one empty part, so both fields
        // fall back to "file_date" and "des".
        val parts = (prefs.getString(keyFileDate, "") ?: "").split(',')
        cachedFileDate = parts.getOrNull(0)?.takeIf { it.isNotEmpty() } ?: "file_date"
        cachedDescription = parts.getOrNull(1)?.takeIf { it.isNotEmpty() } ?: "des"
    }
    /**
     * loadSort sets both fields to non-null strings, so the !! after it holds. Once loaded, the
     * sort is not read from storage again.
     */
    fun getFileDate(): String = cachedFileDate ?: run { loadSort(); cachedFileDate!! }
    fun getDescription(): String = cachedDescription ?: run { loadSort(); cachedDescription!! }
    /**
     * The JVM name is changed because the property's default getter, getFileDate, would clash with
     * the function of the same name. The same applies to description, timestamp, lastSync, isReady
     * and isSyncing below.
     */
    @get:JvmName("fileDateValue") val fileDate: String get() = getFileDate()
    @get:JvmName("descriptionValue") val description: String get() = getDescription()

    // Installed-app mask of the recommended apps.
    fun getTimestamp(): Long = cachedTimestamp ?: long(keyTimestamp).also { cachedTimestamp = it }
    @get:JvmName("timestampValue") val timestamp: Long get() = getTimestamp()

    // Version codes: the first installed one (read by the new-feature checks as lastSync).
    fun getFirstVersionCode(): Long = firstVersionCode ?: long(KEY_FIRST_VERSION_CODE).also { firstVersionCode = it }
    /**
     * getLastSync and lastSync both return the first installed version code, not a separate time.
     */
    fun getLastSync(): Long = getFirstVersionCode()
    @get:JvmName("lastSyncValue") val lastSync: Long get() = getFirstVersionCode()

    fun getLevel(): Int = cachedLevel ?: int(KEY_LEVEL).also { cachedLevel = it }
    val count: Int get() = cachedCount ?: int(keyCount).also { cachedCount = it }
    val group: Int get() = cachedGroup ?: int(keyGroup).also { cachedGroup = it }
    fun getNotificationFlags(): Int = cachedNotificationFlags ?: int(keyNotificationFlags).also { cachedNotificationFlags = it }
    fun getMode(): Int = cachedMode ?: int(keyMode).also { cachedMode = it }
    val stateB: Int get() = cachedStateB ?: int(keyStateB).also { cachedStateB = it }
    /**
     * batch reads funnel_opt_in on every call. It uses neither cachedBatchSize nor the
     * funnel_reported key that setBatchSize writes.
     */
    val batch: Int get() = int(KEY_FUNNEL_OPT_IN)
    /**
     * The field and the stored value are written together, so the cache and storage agree after
     * this call.
     */
    fun setBatchSize(value: Int) { cachedBatchSize = value; setInt(keyBatchSize, value) }
    /**
     * Like setBatchSize, this updates activeCache and permission_tracking_active in one step.
     */
    fun setActive(value: Boolean) { activeCache = value; setFlag(prefKeyActive, value) }

    // Recall notifications shown.
    fun loadRecallCount(): Int = recallCount ?: int(recallCountKey).also { recallCount = it }
    fun recallCount(): Int = loadRecallCount()

    // Theme chosen once in its dialog.
    val isDirty: Boolean get() = cachedDirty ?: flag(keyDirty).also { cachedDirty = it }
    fun isHidden(): Boolean = isDirty

    // Settings rows that lose their "new" label once opened.
    fun isFirstRun(): Boolean = faqClicked ?: flag(KEY_FAQ_CLICKED).also { faqClicked = it }
    /**
     * cloudComplete returns this same cached setting_language_clicked flag.
     */
    fun isInitialized(): Boolean = dialogEntryClicked ?: flag(KEY_DIALOG_ENTRY_CLICKED).also { dialogEntryClicked = it }
    val cloudComplete: Boolean get() = isInitialized()
    fun setFirstRun(value: Boolean) = setFlag(prefKey29, value)

    // Interstitials skipped since the last one shown.
    fun getSkip(): Int = int(KEY_SKIP_COUNT)
    fun setSkip(value: Int) = setInt(KEY_SKIP_COUNT, value)
    /**
     * getCursor and setStorageKey read and write the interstitial skip count, the same key as
     * getSkip and setSkip.
     */
    fun getCursor(): Int = getSkip()
    fun setStorageKey(value: Int) = setSkip(value)
    fun markAdShown() = setFlag(KEY_AD_SHOWN)
    fun updateAdShownTime() = setLong(KEY_AD_SHOWN_TIME, System.currentTimeMillis())
    fun setAdLoaded(value: Boolean) = setFlag(KEY_AD_LOADED, value)
    fun isMarkingDisabled(): Boolean = flag(KEY_MARKING_DISABLED)
    /**
     * The flag is stored inverted. setEnabled(true) writes false, so isMarkingDisabled then
     * returns false.
     */
    fun setEnabled(value: Boolean) = setFlag(KEY_MARKING_DISABLED, !value)
    fun getListOpenCount(): Int = int(KEY_LIST_OPEN_COUNT)
    /**
     * Only true has an effect: it resets list_open_count to 0, and false leaves the count as it
     * is. getLaunchCount and setFullAdShown are other names for the same read and reset.
     */
    fun setListAdShown(value: Boolean) { if (value) setInt(KEY_LIST_OPEN_COUNT, 0) }
    fun getLaunchCount(): Int = getListOpenCount()
    fun setFullAdShown(value: Boolean) = setListAdShown(value)

    // The file scan, started once the storage permission is granted.
    fun hasStarted(): Boolean = flag(KEY_SCAN_STARTED)
    /**
     * hasStarted, isScanStarted and isPermissionLogged all read the single scan_started flag.
     */
    fun isScanStarted(): Boolean = hasStarted()
    fun isPermissionLogged(): Boolean = hasStarted()
    /**
     * ensureQ and the four setters after it all write true to scan_started. No method here writes
     * it back to false.
     */
    fun ensureQ() = setFlag(KEY_SCAN_STARTED)
    fun setScanStarted() = ensureQ()
    fun markPermissionLogged() = ensureQ()
    fun setStoragePermissionGranted() = ensureQ()
    fun sync() = ensureQ()
    fun isDeniedForever(): Boolean = flag(KEY_STORAGE_DENIED)
    /**
     * This is the negation of isDeniedForever, so storage counts as allowed while the key is
     * absent.
     */
    fun isAllowed(): Boolean = !flag(KEY_STORAGE_DENIED)
    fun setFirstClick(value: Boolean) = setFlag(KEY_FIRST_CLICK, value)

    // Language chosen on the first run (the language page's flag).
    fun isSetupDone(): Boolean = flag(AppPrefs.KEY_LANGUAGE_SET)

    // Feature use and the "new" marks of the tools.
    fun markY() = setInt(KEY_FEATURES_USED, int(KEY_FEATURES_USED) or 1)
    fun markA() = setInt(KEY_FEATURES_USED, int(KEY_FEATURES_USED) or 2)
    fun markZ() = setInt(KEY_FEATURES_USED, int(KEY_FEATURES_USED) or 4)
    fun recordToolUse() = setInt(KEY_FEATURES_USED, int(KEY_FEATURES_USED) or 8)
    fun markTemplateOpened() = setFlag(KEY_TEMPLATE_OPENED)
    fun markTemplateClicked() = markTemplateOpened()
    fun isInstalledApp(): Boolean = flag(KEY_TEMPLATE_OPENED)
    /**
     * This is true only when every bit of the mask is set in badges_seen. For example, a stored 20
     * (16 + 4) makes badge(4) and isTemplateGuideDone true, and badge(8) false.
     */
    private fun badge(bit: Int) = (int(KEY_BADGES_SEEN) and bit) == bit
    private fun setBadge(bit: Int) = setInt(KEY_BADGES_SEEN, int(KEY_BADGES_SEEN) or bit)
    /**
     * Each badge getter tests one power-of-two bit of badges_seen, and each setter ORs that bit
     * in. The mask is kept across launches and no method here clears a bit.
     */
    fun hasFlagFour(): Boolean = badge(4)
    fun setFlagFour() = setBadge(4)
    fun hasFlagEight(): Boolean = badge(8)
    fun setFlagEight() = setBadge(8)
    fun isTemplateGuideDone(): Boolean = badge(16)
    fun setTemplateGuideDone() = setBadge(16)
    fun isTemplateHintShown(): Boolean = isTemplateGuideDone()
    fun setTemplateHintShown() = setTemplateGuideDone()
    fun isToolUsed(): Boolean = badge(32)
    fun setToolUsed() = setBadge(32)
    /**
     * isFunnelPhase and isLocked test the same bit 64, which markEnabled sets.
     */
    fun isFunnelPhase(): Boolean = badge(64)
    fun isLocked(): Boolean = badge(64)
    fun markEnabled() = setBadge(64)
    fun recordToolsGuideSeen() = setBadge(128)
    fun isScanTextVisited(): Boolean = badge(256)
    fun isNightModeVisited(): Boolean = badge(512)
    fun isAboutVisited(): Boolean = badge(1024)
    fun isChatVisited(): Boolean = badge(2048)
    fun isSummaryVisited(): Boolean = badge(4096)
    fun isTranslateVisited(): Boolean = badge(8192)
    fun isSettingVisited(): Boolean = badge(16384)
    // The tools tiles mark their tile seen (ActionDispatcher), which takes its "new" label off.
    fun markScanTextVisited() = setBadge(256)
    fun markAboutVisited() = setBadge(1024)
    fun markChatVisited() = setBadge(2048)
    fun markSummaryVisited() = setBadge(4096)
    fun markTranslateVisited() = setBadge(8192)
    fun markSettingVisited() = setBadge(16384)
    /**
     * These three test the higher bits 32768, 65536 and 131072 of the same badges_seen mask.
     */
    fun isHintDismissed(): Boolean = badge(32768)
    fun isReady(): Boolean = badge(65536)
    fun isPaused(): Boolean = badge(131072)
    /**
     * Unlike the badge getters, this caches the ai_category_visited flag in cachedSyncing on first
     * read.
     */
    fun isSyncing(): Boolean = cachedSyncing ?: flag(keySyncing).also { cachedSyncing = it }
    @get:JvmName("readyValue") val isReady: Boolean get() = isReady()
    /**
     * isRunning returns bit 131072, the same value as isPaused.
     */
    val isRunning: Boolean get() = isPaused()
    @get:JvmName("syncingValue") val isSyncing: Boolean get() = isSyncing()
    fun isThirdTabVisited(): Boolean = thirdTabVisited ?: flag(KEY_THIRD_TAB_VISITED).also { thirdTabVisited = it }

    // Counters.
    fun backPressCount(): Int = int(KEY_BACK_PRESS_COUNT)
    fun updateBackPressCount(value: Int) = setInt(KEY_BACK_PRESS_COUNT, value)
    fun getSize(): Int = int(KEY_DIALOG_SHOWN_COUNT)
    fun setSizeV(value: Int) = setInt(KEY_DIALOG_SHOWN_COUNT, value)
    fun getRetryCount(): Int = int(KEY_DIALOG_RETRY_COUNT)
    fun getVersion(): Int = int(KEY_PAYWALL_COUNT)
    fun setPeriod(value: Int) = setInt(KEY_PAYWALL_COUNT, value)
    fun getSessionCount(): Int = int(KEY_SESSION_COUNT)
    fun setSessionCount(value: Int) = setInt(KEY_SESSION_COUNT, value)
    fun setUpdatePromptCount(value: Int) = setInt(KEY_UPDATE_PROMPT_COUNT, value)
    fun setPromptCount(value: Int) = setInt(KEY_PROMPT_COUNT, value)
    fun setRated(value: Boolean) = setFlag(KEY_RATED, value)
    fun getRateShowCount(): Int = rateShowCount ?: int(KEY_RATE_SHOW_COUNT).also { rateShowCount = it }
    fun getInstallSource(): Int = installSource ?: int(KEY_INSTALL_SOURCE).also { installSource = it }
    fun getViewedFileCount(): Int = viewedCount ?: int(KEY_VIEWED_COUNT).also { viewedCount = it }
    fun getOpenCount(): Long = long(KEY_OPEN_COUNT)
    /**
     * Each call reads file_open_count and writes it back plus one. After the first call,
     * hasLegacyViewData and hasUsedBefore return true.
     */
    fun refresh() = setLong(KEY_OPEN_COUNT, getOpenCount() + 1)
    fun hasLegacyViewData(): Boolean = getOpenCount() > 0
    fun hasUsedBefore(): Boolean = getOpenCount() > 0
    /**
     * This counter and the export counter below go up by one per call, starting from 0 when the
     * key is absent.
     */
    fun setCounterN() = setInt(KEY_NOTIFICATION_OPENS, int(KEY_NOTIFICATION_OPENS) + 1)
    fun markSaved() = setInt(KEY_EXPORT_COUNT, int(KEY_EXPORT_COUNT) + 1)
    fun onExportDone() = markSaved()

    // Update prompt answer ("<kind>_<info>_<version>", read back at the next start) and opt-out.
    fun setInfo(value: String) = putString(KEY_PENDING_UPDATE, value, false)
    fun setOptedOut(value: Boolean) = setFlag(KEY_UPDATE_OPTED_OUT, value)
    fun isMuted(): Boolean = flag(KEY_UPDATE_OPTED_OUT)
    // The tools sheet's conversion item was opened once: its new-feature mark stays off.
    fun isBlocked(): Boolean = flag(KEY_CONVERT_TOOL_SEEN)
    // Update prompt pacing: prompts shown so far, and the retry count at the last prompt.
    fun getTotal(): Int = int(KEY_UPDATE_TOTAL)
    fun setTotal(value: Int) = setInt(KEY_UPDATE_TOTAL, value)
    /**
     * The caller's default is returned while update_prompt_retry_mark has never been written.
     */
    fun getState(default: Int): Int = int(KEY_UPDATE_STATE, default)
    fun setState(value: Int) = setInt(KEY_UPDATE_STATE, value)

    // Viewer settings.
    fun setSerial(mode: Int) = setInt(KEY_PDF_VIEW_MODE, mode)
    fun getPageMode(): Int = int(KEY_PAGE_MODE)
    fun setFontStyle(value: Int) = setInt(KEY_FONT_STYLE, value)
    fun setFontColor(value: Int) = setInt(KEY_FONT_COLOR, value)

    // Ids handed to the billing flow.
    val authorId: String get() = prefs.getString(KEY_ACCOUNT_ID, "") ?: ""
    val authorNameStorage: String get() = prefs.getString(KEY_PROFILE_ID, "") ?: ""

    /**
     * Each method hands back the companion's single instance, so all four return the same object
     * for any context.
     */
    class Provider {
        fun get(context: Context): PrefStore = getInstance(context)
        fun getInstance(context: Context): PrefStore = Companion.getInstance(context)
        fun forContext(context: Context): PrefStore = getInstance(context)
        fun of(context: Context): PrefStore = getInstance(context)
    }

    companion object {
        @Volatile private var instance: PrefStore? = null

        /**
         * provider, holder and factory are three names for this one Provider object.
         */
        @JvmField val provider = Provider()
        @JvmField val holder = provider
        @JvmField val factory = provider

        @JvmStatic
        fun getInstance(context: Context): PrefStore = instance ?: synchronized(this) {
            instance ?: PrefStore(context).also { instance = it }
        }
        @JvmStatic fun get(context: Context): PrefStore = getInstance(context)
        @JvmStatic fun getPrefs(context: Context): PrefStore = getInstance(context)
        /**
         * The companion sits inside the class, so it can call the private setFlag. putBoolean and
         * putFlag write with apply just as setFlag does.
         */
        @JvmStatic fun putBoolean(store: PrefStore, key: String, value: Boolean) = store.setFlag(key, value)
        @JvmStatic fun putFlag(store: PrefStore, key: String, value: Boolean) = store.setFlag(key, value)

        const val KEY_TOKEN = "push_token"
        const val HINT_CLOSED_KEY = "storage_hint_closed"
        const val KEY_PRIORITY = "debug_priority"
        const val KEY_USER_STATUS = "debug_user_status"
        const val TIMESTAMP_KEY = "debug_timestamp"
        const val keyTimestamp = "recommend_installed_mask"
        const val KEY_PROMPT_ACCEPTED = "guide_prompt_accepted"
        const val prefKey48 = "template_feedback_sent"
        const val keySyncing = "ai_category_visited"
        const val KEY_LEVEL = "storage_bundle_level"
        const val KEY_TYPE_TWO_LOGGED = "storage_type_two_logged"
        const val KEY_TYPE_THREE_LOGGED = "storage_type_three_logged"
        const val prefKey60 = "craft_ei_mode"
        const val prefKeyActive = "permission_tracking_active"
        const val prefKeyInstallTime = "update_version_code"
        const val prefKey111 = "core_tools_enter_time"
        const val prefKey108 = "tools_enter_time"
        const val prefKey110 = "core_tools_use_time"
        const val prefKey107 = "tools_use_time"
        const val prefKey29 = "viewer_favorite_used"
        const val prefKey101 = "update_info_read_time"
        const val prefKey104 = "iap_clicked_time"
        const val prefKey114 = "old_data_flags"
        const val recallCountKey = "recall_count"
        const val KEY_DIALOG_ENTRY_CLICKED = "setting_language_clicked"
        const val KEY_FAQ_CLICKED = "setting_faq_clicked"
        /**
         * This is the same string as HINT_CLOSED_KEY, so both names read and write one stored
         * value.
         */
        const val KEY_GUIDE_DISMISSED = HINT_CLOSED_KEY
        const val KEY_FIRST_OPEN_LOGGED = "first_open_logged"
        const val KEY_PDF_TOOL_VISITED = "pdf_tool_visited"
        const val KEY_TTS_TOOL_VISITED = "tts_tool_visited"
        const val cachedValueKey = "debug_cached_value"
        const val keyGroup = "file_manager_granted"
        const val keyCount = "file_manager_pending"
        const val keyStartTime = "file_manager_start_time"
        const val keyEntriesJson = "file_manager_entries"
        const val keyItemEventLogged = "item_event_logged"
        const val keyPerNotiLogged = "per_noti_logged"
        const val keyNotificationFlags = "notification_flags"
        const val keyCorePermShown = "core_perm_shown"
        const val keyMode = "permission_mode"
        const val keyBatchSize = "funnel_reported"
        const val keyStateB = "funnel_steps"
        const val KEY_FUNNEL_OPT_IN = "funnel_opt_in"
        const val KEY_SHEET_PAGE_MODE = "sheet_page_mode"
        const val KEY_PAGE_MODE = "page_mode"
        const val KEY_FIRST_VERSION_CODE = "first_version_code"
        const val KEY_LAST_VERSION_CODE = "last_version_code"
        const val KEY_VIEW_FLOW = "view_flow"
        const val KEY_VIEWED_COUNT = "viewed_count"
        const val KEY_DATA_VERSION = "data_version"
        const val KEY_UPDATE_TIME = "update_time"
        const val KEY_PENDING_UPDATE = "pending_update"
        const val KEY_INSTALL_SOURCE = "install_source"
        const val KEY_GUIDE_SHOWN = "guide_shown"
        const val KEY_DAILY_PROMPT_COUNT = "daily_prompt_count"
        const val KEY_EXIT_PROMPT_COUNT = "exit_prompt_count"
        const val KEY_GUIDE_PROMPT_COUNT = "guide_prompt_count"
        const val KEY_RATE_SHOW_COUNT = "rate_show_count"
        const val keyFileDate = "file_sort"
        const val keyDirty = "theme_chosen"
        const val KEY_THIRD_TAB_VISITED = "third_tab_visited"
        /**
         * The keys from here down are private, so other classes can reach these values only
         * through the methods above.
         */
        private const val KEY_SKIP_COUNT = "interstitial_skip_count"
        private const val KEY_AD_SHOWN = "main_ad_shown"
        private const val KEY_AD_SHOWN_TIME = "main_ad_shown_time"
        private const val KEY_AD_LOADED = "main_ad_loaded"
        private const val KEY_MARKING_DISABLED = "ad_marking_disabled"
        private const val KEY_LIST_OPEN_COUNT = "list_open_count"
        private const val KEY_SCAN_STARTED = "scan_started"
        private const val KEY_STORAGE_DENIED = "storage_denied_forever"
        private const val KEY_FIRST_CLICK = "first_click"
        private const val KEY_FEATURES_USED = "features_used"
        private const val KEY_TEMPLATE_OPENED = "template_opened"
        private const val KEY_BADGES_SEEN = "badges_seen"
        private const val KEY_BACK_PRESS_COUNT = "back_press_count"
        private const val KEY_DIALOG_SHOWN_COUNT = "main_dialog_count"
        private const val KEY_DIALOG_RETRY_COUNT = "main_dialog_retry"
        private const val KEY_PAYWALL_COUNT = "paywall_count"
        private const val KEY_SESSION_COUNT = "session_count"
        private const val KEY_UPDATE_PROMPT_COUNT = "update_prompt_count"
        private const val KEY_PROMPT_COUNT = "prompt_count"
        private const val KEY_RATED = "rated"
        private const val KEY_OPEN_COUNT = "file_open_count"
        private const val KEY_NOTIFICATION_OPENS = "notification_opens"
        private const val KEY_EXPORT_COUNT = "export_count"
        private const val KEY_UPDATE_OPTED_OUT = "update_opted_out"
        private const val KEY_UPDATE_TOTAL = "update_prompt_total"
        private const val KEY_CONVERT_TOOL_SEEN = "convert_tool_seen"
        private const val KEY_UPDATE_STATE = "update_prompt_retry_mark"
        private const val KEY_PDF_VIEW_MODE = "pdf_view_mode"
        private const val KEY_FONT_STYLE = "font_style"
        private const val KEY_FONT_COLOR = "font_color"
        private const val KEY_ACCOUNT_ID = "billing_account_id"
        private const val KEY_PROFILE_ID = "billing_profile_id"
    }
}
