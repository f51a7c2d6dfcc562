/*
 * Turns a click on a debug screen control into one fixed test action chosen by actionId: opening a
 * dialog, starting the language-selection screen, or showing a toast. The id is set at
 * construction and read on every click, so each button needs its own instance to get a different
 * action. Ids 0 through 17 each have their own branch, and any other id falls through to the
 * sync-start toast. Dialog branches create the dialog, configure it and then call show(). Toast
 * branches pass a string resource and an optional icon to ToastUtils.
 */
package app.debug.listeners

import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.pages.lan.SelectLanActivity
import all.documentreader.filereader.office.viewer.utils.debug.DebActivity
import all.documentreader.filereader.office.viewer.utils.debug.DebugSettings
import android.view.View
import androidx.appcompat.app.AlertDialog
import app.core2.AppHelper
import app.dialog.EdgeToEdgeSheet
import app.dialog.PdfMenuDialog
import app.dialog.ProgressDialog
import app.dialog3.AdjustDialog
import app.pages.decor.ToastUtils
import app.rating.ConfirmDialog
import app.storage5.StorageAccessDialog
import selection.SelectionDialog as ChoiceDialog
import model.FileItem
import java.util.ArrayList

class DebugActionListener(
    val activity: DebActivity,
    val actionId: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (actionId) {
            0 -> {
                // The four entries come from AppHelper.decodeString, and their order here is the
                // index order the choice listener receives.
                val options = arrayOf(
                    AppHelper.decodeString("", ""),
                    AppHelper.decodeString("", ""),
                    AppHelper.decodeString("", ""),
                    AppHelper.decodeString("", "")
                )
                DebugSettings.getInstance(activity)

                AlertDialog.Builder(activity).apply {
                    // Position 0 starts checked. Each pick goes to a DebugDialogClickListener
                    // built with the activity and 0.
                    setSingleChoiceItems(
                        options,
                        0,
                        DebugDialogClickListener(activity, 0)
                    )
                    show()
                }
            }

            1 -> {
                // Same selection dialog as action 7, but with 3 as its third argument and a
                // ChoiceDialogCallback receiving its callbacks.
                ChoiceDialog.newInstance(activity, true, 3, ChoiceDialogCallback()).show()
            }

            2 -> {
                // setMode(0) runs inside apply, before show(), so the dialog is already in that
                // mode when it appears.
                AdjustDialog.AdjustDialogFactory.create(true, activity).apply { setMode(0) }.show()
            }

            3 -> {
                StorageAccessDialog.StorageAccessDialogFactory.create(activity, AutoStartVendor()).show()
            }

            4 -> {
                ConfirmDialog.DialogLauncher.create(activity, null).show()
            }

            5 -> {
                // Held as its EdgeToEdgeSheet supertype, and its content is set up before the
                // sheet is shown.
                val dialog: EdgeToEdgeSheet = PdfMenuDialog(activity, null)
                dialog.setUpContent()
                dialog.show()
            }

            6 -> {
                // An empty file list, status code -1 and a null callback are all assigned before
                // setUpContent() and show() run.
                val files = ArrayList<FileItem>()
                val progressDialog = ProgressDialog(activity)
                progressDialog.files = files
                progressDialog.statusCode = -1
                progressDialog.callback = null
                progressDialog.setUpContent()
                progressDialog.show()
            }

            7 -> {
                ChoiceDialog.newInstance(activity, true, 2, ChoiceDialogHandler()).show()
            }

            8 -> {
                // Opens the language-selection screen with an empty string, 99 and null as its
                // arguments.
                SelectLanActivity.start(activity, "", 99, null)
            }

            9 -> {
                ToastUtils.showIconToast(activity,activity.getString(R.string.lan_success),R.mipmap.icon_toast_success)
            }

            10 -> {
                // The language-changed text is formatted with the current_language string as its
                // argument, and no icon is passed.
                ToastUtils.showIconToast(activity,activity.getString(R.string.desc_lang_changed,activity.getString(R.string.current_language)),null)
            }

            11 -> {
                ToastUtils.showIconToast(activity,activity.getString(R.string.next_step_otp_verification),R.mipmap.icon_toast_success)
            }

            12 -> {
                ToastUtils.showIconToast(activity,activity.getString(R.string.please_enter_otp),null)
            }

            13 -> {
                ToastUtils.showCenteredToast(activity,activity.getString(R.string.lang_locked_message))
            }

            14 -> {
                ToastUtils.showStatusToast(activity,false, true)
            }

            15 -> {
                ToastUtils.showIconToast(activity,activity.getString(R.string.text_unlock_successful),R.mipmap.ic_unlock)
            }

            16 -> {
                ToastUtils.showIconToast(activity,activity.getString(R.string.otp_error),null)
            }

            17 -> {
                ToastUtils.showIconToast(activity,activity.getString(R.string.toast_otp_sent),R.mipmap.icon_toast_success)
            }

            else -> {
                // Reached by any id outside 0 to 17, negative ones included.
                ToastUtils.showIconToast(activity,activity.getString(R.string.toast_start_sync),R.mipmap.icon_toast_success)
            }
        }
    }
}
