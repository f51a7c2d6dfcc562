package filelist

import R.FileListMenuListener
import all.documentreader.filereader.office.viewer.pages.FileListActivity
import dialog.MoreMenuDialog
import model.FileItem

/** Hands the file list's "more" sheet choices to the list's file action handler. */
class FileDetailCallback(activity: FileListActivity) : MoreMenuDialog.Listener {
    private val handler = FileListMenuListener(activity)

    override fun onAction(type: String, fileModel: FileItem) = handler.onMenuAction(type, fileModel)

    override fun onMoreClick(fileModel: FileItem) = handler.showFileInfo(fileModel)
}
