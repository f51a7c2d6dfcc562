/*
 * Turns a settings click into one of three actions picked by mode: a rate-or-feedback launch, a
 * recommendation bottom sheet, or a folder-list dialog. Each branch reads the owner fragment's
 * current activity at click time, so a detached fragment makes the last two branches do nothing.
 */
package app.filelist.actions

import all.documentreader.filereader.office.viewer.MainActivity
import android.view.View
import app.common.PrefsHelper
import app.core2.AppHelper
import app.dialog.FolderListDialog
import app.dialog.RecommendBottomDialog
import app.filedata.PrefStore
import app.ui2.BaseActivity
import app.util3.AppUtils
import app.util4.CommonUtils

internal class DialogClickHandler(
    private val owner: SettingFragment,
    private val mode: Int
) : (View) -> Unit {

    override fun invoke(view: View) {
        when (mode) {
            0 -> {
                CommonUtils.logSetting(AppHelper.decode("", ""))
                // Mode 0 does nothing beyond logging unless the activity is a BaseActivity.
                if (owner.activity is BaseActivity) {
                    AppUtils.launchRateOrFeedback(owner.activity as BaseActivity, 2)
                }
            }
            1 -> {
                val activity = owner.activity as? MainActivity ?: return
                val dialog = RecommendBottomDialog(activity, ActivityClearCallback(activity)).also {
                    it.initialize()
                }
                // initialize runs before show, and the activity keeps the shown sheet in
                // recommendDialog.
                activity.recommendDialog = dialog
                dialog.show()
                activity.updateFlags(0x10000)
            }
            else -> {
                CommonUtils.logSetting(AppHelper.decode("", ""))
                val activity = owner.activity
                if (activity is MainActivity) {
                    val dlgActivity = activity as MainActivity
                    val prefStore = PrefStore.getInstance(dlgActivity)
                    // Any mode other than 0 or 1 lands here; the clicked flag is set on the
                    // PrefStore object and also written through PrefsHelper, before the locale
                    // label is refreshed and the folder list is shown.
                    prefStore.dialogEntryClicked = true
                    PrefsHelper.putBoolean(
                        PrefsHelper.getInstance(prefStore.context),
                        PrefStore.KEY_DIALOG_ENTRY_CLICKED,
                        true
                    )
                    owner.updateLocaleLabel()
                    val dialog = FolderListDialog(activity)
                    dialog.setUpContent()
                    dialog.show()
                    activity.updateFlags(0x40000)
                }
            }
        }
    }
}
