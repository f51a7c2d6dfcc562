/*
 * Handles two settings clicks: mode 0 marks the app ad-free and requests update info, and any
 * other mode opens the terms screen.
 */
package app.filelist.actions

import all.documentreader.filereader.office.viewer.MainActivity
import all.documentreader.filereader.office.viewer.ProApplication
import all.documentreader.filereader.office.viewer.R
import android.view.View
import app.dialog.CallbackAdapter
import app.core2.AppHelper
import app.dialog.ActionLambda
import app.text.TextHelper
import app.util4.CommonUtils

internal class ProClickHandler(
    private val owner: SettingFragment,
    private val mode: Int
) : (View) -> Unit {

    override fun invoke(view: View) {
        when (mode) {
            0 -> {
                val activity = owner.activity as? MainActivity ?: return
                CommonUtils.logSetting(AppHelper.decode("", ""))
                val instances = ProApplication.Instances.getInstance()
                // Both the Instances object and its isAdFree holder may be null; either being null
                // skips the write without error.
                if (instances != null) {
                    val isAdFree = instances.isAdFree
                    if (isAdFree != null) {
                        isAdFree.setValue(true)
                    }
                }
                // pendingRefresh is set before fetching and never cleared in this handler, so
                // repeated clicks start at most one fetch while it stays true.
                if (!owner.pendingRefresh) {
                    owner.pendingRefresh = true
                    val updateManager = activity.updateManager
                    val updateManagerInstance = ActionLambda(11, owner, activity)
                    AppHelper.decode("", "")
                    updateManager.fetchUpdateInfo(CallbackAdapter(updateManagerInstance, 2))
                }
            }
            else -> {
                CommonUtils.logSetting(AppHelper.decode("", ""))
                // Needs an attached activity; the title string serves both as the screen title and
                // as an argument to the formatted terms text.
                val activity = owner.activity ?: return
                val title = owner.getString(R.string.app_terms)
                val termsText = TextHelper.formatMessage("", "", title, "", "")
                AppHelper.openTermActivity(activity, title, termsText)
            }
        }
    }
}
