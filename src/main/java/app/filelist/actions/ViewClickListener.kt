/*
 * Handles two settings-page clicks, chosen by mode. Mode 0 logs a setting event and posts
 * ActivityRunnable mode 2 onto the upgrade row, so it runs on the UI thread after the current
 * click returns. Any other mode hides the path label, opens a RecentFilesDialog whose dismissal
 * goes to NotificationParams with the fragment, and then updates MainActivity flags. Both paths
 * return silently when the fragment is not attached to a MainActivity.
 */
package app.filelist.actions

import all.documentreader.filereader.office.viewer.MainActivity
import app.base.ActivityRunnable
import app.core2.AppHelper
import app.dialog.RecentFilesDialog
import app.support.NotificationParams
import app.util4.CommonUtils
import android.view.View

internal class ViewClickListener(
    private val fragment: SettingFragment,
    private val mode: Int,
) : Function1<View, Unit> {
    override fun invoke(view: View) {
        when (mode) {
            0 -> {
                val hostActivity = fragment.activity as? MainActivity ?: return
                CommonUtils.logSetting(AppHelper.decodeString("", ""))
                fragment.upgradeRow?.post(
                    ActivityRunnable(hostActivity, 2)
                )
            }

            else -> {
                val hostActivity = fragment.activity as? MainActivity ?: return
                if (fragment.activity != null) {
                    fragment.pathLabel?.visibility = View.GONE
                }
                val dialog = RecentFilesDialog(hostActivity)
                dialog.initViews()
                // The dismiss callback is set before show, so it is already in place for any
                // dismissal.
                dialog.dismissCallback = NotificationParams(fragment, 29)
                dialog.show()
                hostActivity.updateFlags(16777216)
            }
        }
    }
}
