package prefs

import android.content.Context
import app.common.PrefsHelper

/** The PDF font picker's stored choices: the recently used fonts ("pfs_ruf"), newest first, comma-separated. */
class FontPrefs private constructor(val context: Context) {
    /** The recently used fonts as last read or written; null until then. */
    var recentFonts: String? = null

    fun loadRecentFonts(): String =
        recentFonts ?: PrefsHelper.getInstance(context).getString(KEY_RECENT_FONTS).also { recentFonts = it }

    fun saveRecentFonts(value: String) {
        recentFonts = value
        PrefsHelper.getInstance(context).putString(KEY_RECENT_FONTS, value, false)
    }

    object Provider {
        fun getInstance(context: Context): FontPrefs = FontPrefs.getInstance(context)
    }

    companion object {
        const val KEY_RECENT_FONTS = "pfs_ruf"
        @JvmField val provider = Provider
        @Volatile private var instance: FontPrefs? = null

        @JvmStatic
        fun getInstance(context: Context): FontPrefs = instance ?: synchronized(this) {
            instance ?: FontPrefs(context.applicationContext).also { instance = it }
        }
    }
}
