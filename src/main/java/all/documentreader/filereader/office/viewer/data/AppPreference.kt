package all.documentreader.filereader.office.viewer.data

import android.content.Context
import common.SpHelper

/**
 * The viewers' counters and marks, kept in the [prefName] file through [SpHelper]: the time of
 * the last full-screen ad, the number of files opened, and whether an outside open was logged.
 */
class AppPreference private constructor() {
    val prefName = "app_preference"

    /** The opened-files count once read or changed in this run. */
    var openFileCountCache: Int? = null

    fun readOpenFileCount(): Int =
        openFileCountCache ?: SpHelper.getInstance(prefName).getInt(KEY_OPEN_FILE_COUNT, 0).also { openFileCountCache = it }

    fun readLastFullAdTime(): Long = SpHelper.getInstance(prefName).getLong(KEY_LAST_FULL_AD_TIME, 0L)

    companion object {
        const val KEY_LAST_FULL_AD_TIME = "last_full_ad_time"
        const val KEY_EXTERNAL_OPEN_LOGGED = "external_open_logged"
        const val KEY_OPEN_FILE_COUNT = "open_file_count"

        private val sInstance by lazy { AppPreference() }

        @JvmStatic fun getInstance(context: Context): AppPreference {
            SpHelper.init(context)
            return sInstance
        }
    }
}
