/*
 * Handles the result of a delete confirmation by closing the dialog and clearing
 * UriAccessChecker's shared in-progress flag. Only when the returned list is non-empty does it
 * record a click, show a success toast and save the file record.
 */
package all.documentreader.filereader.office.viewer.wps

import app.core2.AppHelper
import all.documentreader.filereader.office.viewer.view.ToastHelper
import click.ViewClickUtils
import dialogs.ConfirmDialog
import access.UriAccessChecker
import model.FileItem

private class BaseViewer2ActivityOnFileDeleteConfirm(
    private val dialog: ConfirmDialog,
    private val activity: BaseViewer2Activity
) : (List<FileItem>) -> Unit {
    override fun invoke(files: List<FileItem>) {
        dialog.dismiss()
        UriAccessChecker.inProgress = false
        if (files.isNotEmpty()) {
            ViewClickUtils.record(AppHelper.decodeString("", ""))
            ToastHelper.showResultToast(activity, true)
            activity.saveFileRecord()
        }
    }
}
