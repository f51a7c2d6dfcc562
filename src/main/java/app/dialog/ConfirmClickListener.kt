/*
 * Handles the confirm tap of a rename dialog by trimming the typed name and then showing an error,
 * closing unchanged, or passing the new name on. Errors reuse the dialog's title view and reveal
 * its hidden view. The code passed to getButtonLabel picks the message: -1 for empty input, the
 * validator's own code, or -5 for a name clash. A successful rename logs an event first, then
 * calls the dialog listener's onRename and dismisses.
 */
package app.dialog

import android.view.View
import app.core2.AppHelper
import app.files.FileUtil
import app.filedata.NotificationTracker
import app.util4.CommonUtils
import java.io.File

class ConfirmClickListener(
    val dialog: RenameDialog,
    val originalName: String,
    val extension: String,
    val file: File
) : View.OnClickListener {

    override fun onClick(view: View?) {
        val dialog = this.dialog
        val nameEditText = dialog.nameEditText
        // A missing edit text or text becomes an empty string, so it takes the empty-input error
        // path.
        val originalNameText = nameEditText?.text?.toString()?.let { inputName ->
            inputName.trim()
        } ?: ""
        when {
            originalNameText.length == 0 -> {
                dialog.titleView?.setText(dialog.getButtonLabel(-1, dialog.context))
                dialog.hiddenView?.setVisibility(View.VISIBLE)
            }

            // The input is compared without the extension, which is appended only afterwards, so
            // retyping the same base name closes the dialog without renaming.
            originalNameText == originalName -> {
                dialog.dismiss()
            }

            else -> {
                val newFileName = originalNameText + extension
                val errorCode = FileUtil.validateFileName(newFileName)

                // The validator returns 1 for an acceptable name; any other value is shown as that
                // error.
                if (errorCode != 1) {
                    dialog.titleView?.setText(dialog.getButtonLabel(errorCode, dialog.context))
                    dialog.hiddenView?.setVisibility(View.VISIBLE)
                } else {
                    val finalFileName = originalNameText + extension
                    // A clash is checked against file with the full new name, and it blocks the
                    // rename with code -5.
                    if (FileUtil.existsWithName(file, finalFileName)) {
                        dialog.titleView?.setText(dialog.getButtonLabel(-5, dialog.context))
                        dialog.hiddenView?.setVisibility(View.VISIBLE)
                    } else {
                        val fileModel = dialog.fileModel
                        val mode = dialog.mode
                        // Mode 14 logs using the label of the file type. Other modes log their
                        // detail text, and only when it is not empty.
                        if (mode == 14) {
                            val source =
                                AppHelper.decodeString("","") + NotificationTracker.getLabel(fileModel.type)
                            CommonUtils.logPreviewMore(source)
                        } else {
                            val detail = NotificationTracker.getDetail(mode)
                            if (detail.length > 0) {
                                CommonUtils.logFileMore(
                                    AppHelper.decodeString("","") + detail
                                )
                            }
                        }
                        val finalFileName2 = originalNameText + extension
                        // The listener gets the name with its extension, for example " report "
                        // typed with extension ".pdf" gives "report.pdf".
                        dialog.listener.onRename(finalFileName2, fileModel)
                        dialog.dismiss()
                    }
                }
            }
        }
    }
}
