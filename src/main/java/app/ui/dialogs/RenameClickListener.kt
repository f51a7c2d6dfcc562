/*
 * Handles the confirm tap of a RenameDialog by checking the typed name, copying the converted file
 * under it and updating the records that point at it. Checks run in order: empty, unchanged,
 * rejected by FileUtil.validateFileName, then already taken. Each failure puts the dialog's
 * errorMessageFor text in errorText, shows errorView and leaves the dialog open.
 */
package app.ui.dialogs

import app.core2.AppHelper
import app.files.FileUtil
import app.tasks4.ViewUtils
import io.cache.FileEntry
import io.cache.ConvertRepository
import java.io.File
import fileops.CollectionUtils
import android.view.View
import app.ui.AppHelper as ForegroundTaskTracker
import app.storage2.ToastUtil

/**
 * Click handler for the Confirm button in the Rename dialog.
 */
class RenameClickListener(
    val dialog: RenameDialog,
    val originalName: String,
    val extension: String,
    val file: File
) : View.OnClickListener {

    override fun onClick(v: View) {

        val enteredName =
            dialog.nameInput?.text?.toString()?.trim().orEmpty()

        if (enteredName.isEmpty()) {
            dialog.errorText?.text =
                dialog.errorMessageFor(-1, dialog.context)
            dialog.errorView?.visibility = View.VISIBLE
            return
        }

        // originalName is the base name that RenameDialog derived, so retyping it closes the
        // dialog without touching any file.
        if (enteredName == originalName) {
            dialog.dismiss()
            return
        }

        val fileUtil = FileUtil
        val validationCode =
            fileUtil.validateFileName(enteredName + extension)

        // Only code 1 passes; any other code goes to errorMessageFor, which has its own text for
        // -3 and a shared one for unknown codes.
        if (validationCode != 1) {
            dialog.errorText?.text =
                dialog.errorMessageFor(validationCode, dialog.context)
            dialog.errorView?.visibility = View.VISIBLE
            return
        }

        if (fileUtil.existsWithName(file, enteredName + extension)) {
            dialog.errorText?.text =
                dialog.errorMessageFor(-5, dialog.context)
            dialog.errorView?.visibility = View.VISIBLE
            return
        }

        val fullName = enteredName + extension
        val pendingInfo = dialog.pendingInfo

        val sourceFile = pendingInfo.file
        val host = pendingInfo.activity

        // Tracking is switched off in the finally block, so it is reset even if the copy or the
        // record updates throw.
        ForegroundTaskTracker.setTrackingEnabled(true)

        var copySucceeded = false
        try {

            copySucceeded = try {
                CollectionUtils.saveCopy(host, fullName, sourceFile)
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }

            if (copySucceeded) {

                val outputDir = pendingInfo.outputDir
                val newFile = File(outputDir, fullName)

                ForegroundTaskTracker.service?.renameFile(
                    oldPath = sourceFile.path,
                    newName = fullName
                )

                val newEntry = FileEntry(
                    path = newFile.path,
                    saved = pendingInfo.entry.saved, name = enteredName,
                    thumbnailPath = pendingInfo.entry.thumbnailPath
                )

                val index = ConvertRepository
                    .getConvertedFiles()
                    .indexOf(pendingInfo.entry)

                // indexOf matches the old entry by equality, and at -1 the list is left as is. The
                // new entry keeps saved and thumbnailPath but takes the output-directory path and
                // the name without extension.
                if (index >= 0) {
                    ConvertRepository
                        .getConvertedFiles()[index] = newEntry
                }

                host.fileNameText?.text = fullName
                host.logToolEvent(AppHelper.decodeString("", ""))

            } else if (!sourceFile.exists()) {
                ToastUtil.showToast(
                    host,
                    host.getString(2131755386),
                    1
                )
            }

        } finally {
            ForegroundTaskTracker.setTrackingEnabled(false)
        }

        dialog.dismiss()
    }
}
