package all.documentreader.filereader.office.viewer.data

import android.content.Context
import android.os.Build
import android.os.Environment
import app.common.PermissionUtils
import app.common.PrefsHelper
import app.filedata.PrefStore
import config.AdConfig2

/**
 * The app's stored state as the home tab and the sample-file repository read it. Values that
 * [PrefStore] keeps (launch count, sample-file flags, entries) are read and written through it.
 */
class AppDataHolder private constructor(val context: Context) {
    private val store: PrefStore get() = PrefStore.getInstance(context)

    fun getPreferenceStore(): PrefsHelper = PrefsHelper.getInstance(context)

    fun getTimestamp(): Long = store.getTimestamp()

    /** Sample files the user has opened, one bit a type. */
    val flags: Int get() = store.count

    fun setFlags(value: Int) {
        store.cachedCount = value
        getPreferenceStore().putInt(PrefStore.keyCount, value)
    }

    /** Sample files copied to the app's folder, one bit a type. */
    @get:JvmName("storedFlagsValue")
    var storedFlags: Int
        get() = store.group
        set(value) { store.cachedGroup = value }

    fun getStoredFlags(): Int = storedFlags

    fun getEntriesJson(): String = store.cachedEntriesJson ?: getPreferenceStore().getString(PrefStore.keyEntriesJson)

    fun setEntriesJson(json: String) {
        store.cachedEntriesJson = json
        getPreferenceStore().putString(PrefStore.keyEntriesJson, json, false)
    }

    /** The home tab asks for the storage permission while the app can't read the device's files. */
    fun isPermissionRequired(): Boolean =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) !Environment.isExternalStorageManager()
        else !PermissionUtils.hasStoragePermission(context)

    fun getLaunchCount(): Long = store.getLaunchCount().toLong()

    /** This is the app's first launch. */
    val isFirst: Boolean get() = getLaunchCount() <= 1L

    fun isPremiumUser(): Boolean = AdConfig2.isPremium(context)

    /** 1 or 2 once the partial-access dialog was handled. */
    var dialogState: Int? = null
        get() = field ?: getPreferenceStore().getInt(0, KEY_DIALOG_STATE).also { field = it }

    /** Whether the sample files were copied once; read from the preferences on first use. */
    private var copyDefaults: Boolean? = null

    fun getCopyDefaults(): Boolean =
        copyDefaults ?: getPreferenceStore().getBoolean(KEY_COPY_DEFAULTS, false).also { copyDefaults = it }

    fun setCopyDefaults(copied: Boolean) {
        copyDefaults = copied
    }

    fun setNewBadgeVisible(visible: Boolean) = getPreferenceStore().putBoolean(KEY_NEW_BADGE_VISIBLE, visible)

    /** Planned length of the first file scan's loading dialog; 0 keeps the dialog's own. */
    fun getLoadingDuration(): Long = getPreferenceStore().getLong(KEY_LOADING_DURATION, 0L)

    fun isNoticeLimited(): Boolean = getPreferenceStore().getBoolean(KEY_NOTICE_LIMITED, false)

    fun isNoticeClicked(): Boolean = getPreferenceStore().getBoolean(KEY_NOTICE_CLICKED, false)

    /** The side menu's notice was opened once. */
    fun isNoticeRead(): Boolean = getPreferenceStore().getBoolean(KEY_NOTICE_READ, false)

    fun isSidebarNoticeRead(): Boolean = getPreferenceStore().getBoolean(KEY_SIDEBAR_NOTICE_READ, false)

    companion object {
        const val KEY_FLAGS = PrefStore.keyGroup
        const val KEY_COPY_DEFAULTS = "sample_files_copied"
        const val KEY_HOME_OPENED = "home_opened"
        const val KEY_HOME_SHOWN_LOGGED = "home_shown_logged"
        const val KEY_DIALOG_STATE = "partial_access_dialog_state"
        const val KEY_FILE_MANAGE_TIP_CLOSED = "file_manage_tip_closed"
        const val KEY_NEW_BADGE_VISIBLE = "home_new_badge_visible"
        const val KEY_LOADING_DURATION = "first_loading_duration"
        const val KEY_NOTICE_LIMITED = "notice_limited"
        const val KEY_NOTICE_CLICKED = "notice_clicked"
        const val KEY_SIDEBAR_NOTICE_READ = "sidebar_notice_read"
        const val KEY_NOTICE_READ = "notice_read"

        @Volatile private var instance: AppDataHolder? = null

        val accessor: Companion get() = this

        fun get(context: Context): AppDataHolder = instance ?: synchronized(this) {
            instance ?: AppDataHolder(context.applicationContext ?: context).also { instance = it }
        }

        fun getInstance(context: Context): AppDataHolder = get(context)

        fun getIns(context: Context): AppDataHolder = get(context)
    }
}
