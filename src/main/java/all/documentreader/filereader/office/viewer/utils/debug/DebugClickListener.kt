/*
 * Turns a tap on a debug panel row into its action; each listener holds a fixed row type that
 * onClick switches on.
 */
package all.documentreader.filereader.office.viewer.utils.debug

import all.documentreader.filereader.office.viewer.debug.DebugEveryoneAdActivity
import all.documentreader.filereader.office.viewer.pages.lan.SelectLanActivity
import android.content.Intent
import android.view.View
import app.common.PrefsHelper

/** The debug panel's rows: reset the offered update, open the purchase, dialog, ad and language debug pages. */
class DebugClickListener(private val activity: DebugActivity, private val type: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        // Type 0 writes 0L under KEY_UPGRADE_AVAILABLE_VERSION, types 1 to 3 start a page by
        // class, and type 4 opens language selection; any other type falls through and the tap
        // does nothing.
        when (type) {
            0 -> PrefsHelper.getInstance(activity).putLong(0L, KEY_UPGRADE_AVAILABLE_VERSION)
            1 -> activity.startActivity(Intent(activity, IapAnimActivity::class.java))
            2 -> activity.startActivity(Intent(activity, DebActivity::class.java))
            3 -> activity.startActivity(Intent(activity, DebugEveryoneAdActivity::class.java))
            4 -> SelectLanActivity.start(activity, null, 0, null)
        }
    }

    companion object {
        const val KEY_UPGRADE_AVAILABLE_VERSION = "deb_upgrade_available_version"
    }
}
