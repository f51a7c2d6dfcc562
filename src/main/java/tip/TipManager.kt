package tip

import android.app.Activity
import android.content.Context
import android.widget.Toast
import all.documentreader.filereader.office.viewer.R
import app.common.PrefsHelper

/**
 * One-time tips of the home tab. [triggerFlags] holds the tips whose moment has come, the stored
 * flags the ones already shown (one bit a tip); [source] names the screen that showed the last.
 */
class TipManager private constructor(private val context: Context) {
    var triggerFlags = 0
    var source = 0

    private val prefs: PrefsHelper get() = PrefsHelper.getInstance(context)

    fun canShow(flag: Int): Boolean = prefs.getInt(0, KEY_SHOWN) and flag == 0

    fun markShown(flag: Int) {
        prefs.putInt(KEY_SHOWN, prefs.getInt(0, KEY_SHOWN) or flag)
        triggerFlags = triggerFlags and flag.inv()
    }

    /** Shows tip [type]; 3 is the recent list's "long-press to select" tip. */
    fun show(activity: Activity, type: Int) {
        if (activity.isFinishing) return
        if (type == 3) Toast.makeText(activity, R.string.tip_recent_long_press, Toast.LENGTH_LONG).show()
    }

    companion object {
        const val KEY_SHOWN = "home_tips_shown"

        @Volatile private var instance: TipManager? = null

        fun get(context: Context): TipManager = instance ?: synchronized(this) {
            instance ?: TipManager(context.applicationContext ?: context).also { instance = it }
        }
    }
}
