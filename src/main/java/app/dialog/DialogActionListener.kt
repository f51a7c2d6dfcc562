/*
 * Callbacks a dialog host implements to learn of renames, file list changes, delete choices and
 * dismissals, each receiving its dialog.
 */
package app.dialog

import android.app.Dialog
import model.FileItem

interface DialogActionListener {
    fun onNameChanged(dialog: CleanupDialog, oldName: String, newName: String)
    fun onFilesChanged(dialog: CleanupDialog, newFiles: List<FileItem>)
    fun onDeleteAction(dialog: ProgressDialog, confirmDelete: Boolean, fileList: List<FileItem>)
    fun onDialogDismissed(dialog: Dialog, cancelled: Boolean, newFolderPath: String)
}
