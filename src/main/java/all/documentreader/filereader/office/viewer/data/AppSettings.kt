package all.documentreader.filereader.office.viewer.data

import android.content.Context
import app.common.PrefsHelper
import app.filedata.PrefStore

/** Settings the dialogs and lists of the home screens read and write; sort settings are those [PrefStore] keeps. */
class AppSettings private constructor(val context: Context) {
    private val prefs: PrefsHelper get() = PrefsHelper.getInstance(context)

    fun getSortKey(): String = PrefStore.getInstance(context).fileDate

    fun getSortOrder(): String = PrefStore.getInstance(context).description

    /** The dark-mode offer is on screen (the home tab shows no other dialog meanwhile). */
    fun isDarkModeDialogShowing(): Boolean = prefs.getBoolean(KEY_DARK_MODE_DIALOG_SHOWING, false)

    fun setDarkModeDialogShowing(showing: Boolean) = prefs.putBoolean(KEY_DARK_MODE_DIALOG_SHOWING, showing)

    /** Times the user left the retention offer of the paywall. */
    fun getRetainExitCount(): Int = prefs.getInt(0, KEY_RETAIN_EXIT_COUNT)

    fun setRetainExitCount(count: Int) = prefs.putInt(KEY_RETAIN_EXIT_COUNT, count)

    companion object {
        private const val KEY_DARK_MODE_DIALOG_SHOWING = "dark_mode_dialog_showing"
        private const val KEY_RETAIN_EXIT_COUNT = "retain_exit_count"

        @Volatile private var instance: AppSettings? = null

        @JvmStatic
        fun getInstance(context: Context): AppSettings = instance ?: synchronized(this) {
            instance ?: AppSettings(context.applicationContext ?: context).also { instance = it }
        }
    }
}
