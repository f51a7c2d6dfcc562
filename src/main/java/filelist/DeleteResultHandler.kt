package filelist

import all.documentreader.filereader.office.viewer.pages.AddedFileListActivity
import app.dialog.ProgressDialog
import app.pages.decor.ToastUtils
import kotlinx.coroutines.launch
import model.FileItem
import kotlin.jvm.internal.Ref

/** The added-files list's delete result: closes the progress dialog and drops the deleted files from the list ([AddedFileListActivity.deleteConfirm]). */
class DeleteResultHandler(
    val permanent: Boolean,
    val dialog: ProgressDialog,
    val activity: AddedFileListActivity,
    val removedFlag: Ref.BooleanRef,
    val successFlag: Ref.BooleanRef
) : (List<FileItem>) -> Unit {

    override fun invoke(deleted: List<FileItem>) {
        if (!permanent) {
            ProgressDialog.dismissAfterMinimum(dialog)
        }
        if (deleted.isEmpty()) return
        activity.launch { activity.deleteConfirm(deleted, removedFlag, successFlag) }
        ToastUtils.showStatusToast(activity, true, true)
    }
}
