package all.documentreader.filereader.office.viewer.wps

import all.documentreader.filereader.office.viewer.data.FileManagerRepo
import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity
import concurrent.AppDispatchers
import coroutine.CoroutineLauncher
import dialog.MoreDialog
import menu.MoreItemsBuilder
import model.FileItem

internal suspend fun BaseViewer2Activity.showMoreDialogLoad() {
    if (this is JaldeTro2Activity) {
        if (pdfDialog?.isShowing == true) {
            return
        }
    }
    val item: FileItem? = CoroutineLauncher.runOn(AppDispatchers.IO) { loadFileModel() }
    if (item == null) return
    // A pdfState of 0 has not been resolved yet.
    if (item.pdfState == 0) {
        item.pdfState = if (isPdfFile()) 1 else -1
    }
    val enableRecent = currentPage > 1
    val dialogItems = MoreItemsBuilder.build(
        this,
        enableRecent && item.type != 3 && isReadOnly,
        menuFlag,
        true,
        !FileManagerRepo.getInstance(this).hasPrefix(rootPath),
    )
    if (moreDialog == null) {
        moreDialog = MoreDialog.create(
            this,
            14,
            dialogItems,
            item,
            MoreDialogCallback(this),
        )
    } else {
        moreDialog?.adapter?.fileModel = item
        moreDialog?.titleView?.text = moreDialog!!.config.title
        moreDialog?.subtitleView?.text = moreDialog!!.config.subtitle
        moreDialog?.let { current ->
            current.adapter?.items = dialogItems
            current.adapter?.notifyDataSetChanged()
        }
    }
    moreDialog?.show()
}
