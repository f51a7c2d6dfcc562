/*
 * Handles per-item menu actions from a HomeFragment file list: delete, remove from recent, rename
 * and share, plus a details dialog from onMoreClick. Each action wraps the single item for a
 * dialog or share request and passes the fragment to the dialogs it opens.
 */
package all.documentreader.filereader.office.viewer.main

import app.core2.AppHelper
import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.process.ProcessFileUtil
import app.ui2.BaseActivity
import utils.ViewClickUtils
import app.dialog.RenameDialog
import app.dialog.FileDetailsDialog as FileMoreDialog
import dialog.MoreMenuDialog as FileItemMenu
import dialog.FileOperationDialog as DeleteFileDialog
import dialog.RemoveRecentDialog
import model.FileItem

/**
 * 文件操作监听
 */
class FileActionListener(private val activity: BaseActivity, private val fragment: HomeFragment) :
    FileItemMenu.Listener {
    /**
     * type is compared in order against keys from AppHelper.decodeString; an unmatched type is
     * ignored.
     */
    override fun onAction(type: String, fileModel: FileItem) {
        AppHelper.decodeString("", "")
        when (type) {
            AppHelper.decodeString("", "") -> {
                val fileList = arrayListOf(fileModel)
                AppHelper.decodeString(
                    "",
                    ""
                )
                AppHelper.decodeString(
                    "",
                    ""
                )
                AppHelper.decodeString("", "")
                // This is the same delete dialog call as in DeleteActionListener, with the item
                // wrapped in a one-element list and "1" as the third argument.
                DeleteFileDialog.create(activity, fileList, 1.toString(), fragment).show()
            }

            AppHelper.decodeString("", "") -> {
                // This branch logs a tracking event before building the dialog, unlike the delete
                // branch.
                ViewClickUtils.trackFileEvent(AppHelper.decodeString("", ""))
                val fileList = arrayListOf(fileModel)
                AppHelper.decodeString(
                    "",
                    ""
                )
                AppHelper.decodeString("", "")
                AppHelper.decodeString("", "")
                AppHelper.decodeString("", "")
                AppHelper.decodeString(
                    "",
                    ""
                )
                // RemoveRecentDialog is built with its constructor rather than a factory, and
                // setupView is called before show.
                val dialog = RemoveRecentDialog(activity, fileList, fragment)
                dialog.setupView()
                dialog.show()
            }

            AppHelper.decodeString("", "") -> {
                AppHelper.decodeString("", "")
                AppHelper.decodeString(
                    "",
                    ""
                )
                AppHelper.decodeString(
                    "",
                    ""
                )

                // Rename passes 10 here, where DeleteActionListener passes 11 for the same dialog.
                RenameDialog.Factory.create(activity, 10, fileModel, fragment).show()

            }
            AppHelper.decodeString("", "") -> {
                val fileList = arrayListOf(fileModel)
                // The title fills R.string.txt_share_to_x with the app name; getString throws if
                // the fragment is detached.
                val title = fragment.getString(
                    R.string.txt_share_to_x,
                    fragment.getString(R.string.app_name),
                    AppHelper.decodeString("", "")
                )
                (AppHelper.decodeString("", ""))
                ProcessFileUtil.shareFiles(activity, fileList, title)
            }
        }
    }

    override fun onMoreClick(fileModel: FileItem) {
        AppHelper.decodeString("", "")
        // Opens the details dialog for the item directly, bypassing onAction.
        FileMoreDialog.create(activity, fileModel).show()
    }
}
