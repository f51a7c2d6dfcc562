/*
 * Loads the current file's record on the IO dispatcher, then builds and shows the more-options
 * dialog. Nothing is shown if no record is found.
 */
package all.documentreader.filereader.office.viewer.wps

import all.documentreader.filereader.office.viewer.data.FileManagerRepo
import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity
import dialog.MoreMenuDialog as MoreDialog
import menu.MoreItemsBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import model.FileItem

internal suspend fun BaseViewer2Activity.showMoreDialogLoad() {
    // A JaldeTro2Activity with its file-name dialog open gets no second dialog.
    if (this is JaldeTro2Activity) {
        if (fileNameDialog?.isShowing == true) {
            return
        }
    }
    val item: FileItem? = withContext(Dispatchers.IO) { loadFileModel() }
    if (item == null) return
    // A password state of 0 has not been resolved yet.
    if (item.pwdState == 0) {
        // Fixes the state before the dialog sees it: PDF files get 1, all others get -1.
        item.pwdState = if (isPdfFile()) 1 else -1
    }
    val enableRecent = currentPage > 1
    // The second argument is true only past page 1, in read-only mode, for items whose type is not
    // 3.
    val dialogItems = MoreItemsBuilder.build(
        this,
        enableRecent && item.type != 3 && isReadOnly,
        menuFlag,
        true,
        !FileManagerRepo.getInstance(this).hasPrefix(filePath),
    )
    moreDialog = MoreDialog.create(
        this,
        14,
        dialogItems,
        item,
        ShowMoreDialogListener(this),
    )
    moreDialog?.show()
}
