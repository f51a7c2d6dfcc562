package store

import android.content.Context
import config.AdConfig2

/**
 * The ad rows that the first-run screen counts into each file type's list (type 0 is the
 * starred list). A type's row shows while the file-list ads are on; it is counted into a list that
 * already holds files only until it has been used once.
 */
class AdRepository private constructor(context: Context) {

    private val context = context.applicationContext
    private val prefs = context.getSharedPreferences("ad_repository", Context.MODE_PRIVATE)

    fun isEnabled(type: Int): Boolean {
        val config = AdConfig2.getInstance()
        return config.isFileListAdEnabled(context) && !config.isPremiumUser(context)
    }

    fun isRepeatable(type: Int): Boolean = !prefs.getBoolean(key(type), false)

    fun markUsed(type: Int) {
        prefs.edit().putBoolean(key(type), true).apply()
    }

    private fun key(type: Int) = "used_$type"

    companion object {
        @Volatile private var instance: AdRepository? = null

        fun getInstance(context: Context): AdRepository = instance ?: synchronized(this) {
            instance ?: AdRepository(context).also { instance = it }
        }
    }
}
