package filelist

import R.AddedFileMenuListener
import all.documentreader.filereader.office.viewer.pages.AddedFileListActivity
import dialog.MoreMenuDialog
import model.FileItem

/** Hands the added-files list's "more" sheet choices to that list's file action handler. */
class FileOptionsHandler(activity: AddedFileListActivity) : MoreMenuDialog.Listener {
    private val handler = AddedFileMenuListener(activity)

    override fun onAction(type: String, fileModel: FileItem) = handler.onMenuAction(type, fileModel)

    override fun onMoreClick(fileModel: FileItem) = handler.showFileInfo(fileModel)
}
