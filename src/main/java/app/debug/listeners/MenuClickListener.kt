/*
 * Runs one debug menu action per tap, chosen by the actionId given at construction. An action
 * either writes a fixed user status, opens one of several dialogs, starts IapAnimActivity or shows
 * a toast. Ids 0 through 20 each have a branch, and any other id shows a default icon toast.
 * Dialog branches either build the dialog through a factory or launcher and show the result, or
 * construct it, call setUpContent and then show it, and that order is kept in every branch that
 * uses setUpContent. The listener holds no state of its own between clicks.
 */
package app.debug.listeners

import selection.SelectionDialog as ChoiceDialog
import app.permission.PermissionDialogBase
import app.permission.SelectionPanel
import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.utils.debug.DebActivity
import all.documentreader.filereader.office.viewer.utils.debug.IapAnimActivity
import android.content.Intent
import android.view.View
import app.callbacks2.CallbackDispatcher
import app.common.PrefsHelper
import app.core2.AppHelper
import app.dialog.AnimatedDialog
import app.dialog.AutoSizeTextDialog
import app.dialog.ConfirmDialog2
import app.dialog.ActivityDialog
import app.dialog.PageNumberDialog
import app.filedata.PrefStore
import app.pages.decor.ToastUtils
import app.ui.dialogs.ConfirmDialog

class MenuClickListener(
    val activity: DebActivity,
    val actionId: Int
) : View.OnClickListener {



    override fun onClick(view: View) {
        when (actionId) {
            0 -> { // Store user status 78
                val prefObj = PrefStore.getInstance(activity)
                // The in-memory PrefStore field and the stored preference both receive 78, so the
                // two stay in step. Changing one of the numbers without the other would let them
                // disagree.
                prefObj.userStatus = 78
                PrefsHelper.putInt(PrefsHelper.getInstance(prefObj.context), PrefStore.KEY_USER_STATUS, 78)
            }

            1 -> { // Show ConfirmDialog
                AppHelper.decode("", "")
                ConfirmDialog(activity).apply {
                    setUpContent()
                    show()
                }
            }

            2 -> { // PageNumberDialog
                // setStatus(false) is applied to the built dialog before show(), so it takes
                // effect before the dialog appears.
                PageNumberDialog.Factory.create(activity, 100, WindowInsetsHelper()).apply {
                    setStatus(false)
                    show()
                }
            }

            3 -> { // Show ConfirmDialog2
                ConfirmDialog2.create(activity, CallbackDispatcher(26)).show()
            }

            4 -> { // Show ActivityDialog
                ActivityDialog(activity, null).apply {
                    setUpContent()
                    show()
                }
            }

            5 -> {
                SelectionPanel.Factory.create(activity, false, NullJobCallbackB(), false)
                    .show()
            }

            6 -> { // Show PermissionDialogBase
                PermissionDialogBase(activity).apply {
                    setUpContent()
                    show()
                }
            }

            7 -> { //Show AutoSizeTextDialog
                val launcher = NoOpDialogCallback()
                // Launcher.launch returns the dialog, which is shown here. Because
                // NoOpDialogCallback is passed, confirming or cancelling does nothing further.
                AutoSizeTextDialog.Launcher.launch(activity, launcher).show()
            }

            8 -> {
                AnimatedDialog(activity, null).apply {
                    setUpContent()
                    show()
                }
            }
            9 -> {
                ChoiceDialog.Factory.create(activity, false, 1, EmptyCallbackX()).show()
            }
            10 -> { // Navigate to IAP Anim Activity
                // This uses an explicit intent on the debug activity's own context, and the new
                // screen opens on top of the debug activity.
                activity.startActivity(Intent(activity, IapAnimActivity::class.java))
            }

            11 -> { // Show OCR Icon Toast (icon = ocr)
                ToastUtils.showIconToast(activity, activity.getString(R.string.cancel_job), R.drawable.ic_ocr)
            }

            12 -> { // Show Icon Toast
                ToastUtils.showIconToast(activity, activity.getString(R.string.delete), R.drawable.toast_info)
            }

            13 -> { // Show Toast with Dynamic Argument (no icon)
                // The inner string is resolved first and then substituted as the format argument
                // of the skipped template.
                ToastUtils.showIconToast(activity, activity.getString(R.string.skipped, activity.getString(R.string.external_file)), null)
            }

            14 -> { // Show Icon Toast
                ToastUtils.showIconToast(activity, activity.getString(R.string.clear_cache), R.drawable.toast_info)
            }

            15 -> { // Show Toast (no icon)
                ToastUtils.showIconToast(activity, activity.getString(R.string.plain_message), null)
            }

            16 -> { // Show Result Toast
                ToastUtils.showResultToast(activity, true, true)
            }

            17 -> { // Show Notice Toast
                ToastUtils.showNoticeToast(true, activity)
            }

            18 -> { // Show Message Toast (Negative)
                val dynamicMessage = activity.getString(R.string.allow_your_result_saved)
                ToastUtils.showMessageToast(activity, false, dynamicMessage)
            }

            19 -> { // Show Icon Toast (stroke_dash)
                // This branch shows the same message as the next one; only the drawable differs,
                // stroke_dash here and ic_folder there.
                ToastUtils.showIconToast(activity, activity.getString(R.string.already_added), R.drawable.stroke_dash)
            }

            20 -> { // Show Icon Toast (folder)
                ToastUtils.showIconToast(activity, activity.getString(R.string.already_added), R.drawable.ic_folder)
            }

            else -> { // Default icon toast
                // This branch is reached for any id outside 0 to 20.
                ToastUtils.showIconToast(activity, activity.getString(R.string.not_support_ocr), R.drawable.toast_info)
            }
        }
    }
}
