package all.documentreader.filereader.office.viewer.wps

import app.core2.AppHelper
import all.documentreader.filereader.office.viewer.view.ToastHelper
import dialog.LoadingDialog
import model.FileModel
import state.AppFlags
import util.StringDecoder

internal class DeleteConfirmCallback(
    private val backgroundDelete: Boolean,
    private val dialog: LoadingDialog,
    private val activity: BaseViewerActivity
) : (List<FileModel>) -> Unit {
    override fun invoke(list: List<FileModel>) {
        if (!backgroundDelete) {
            dialog.dismissDialog()
        }
        AppFlags.isDeleting = false
        if (!list.isEmpty()) {
            StringDecoder.logEvent(AppHelper.decodeString("", ""))
            ToastHelper.showDeleted(activity, true)
            activity.onFilesDeleted()
        }
    }
}
