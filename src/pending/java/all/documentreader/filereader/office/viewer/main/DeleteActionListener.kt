package all.documentreader.filereader.office.viewer.main

import app.core2.AppHelper
import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.data.FileTypeHelper
import all.documentreader.filereader.office.viewer.process.ProcessFileUtil
import all.documentreader.filereader.office.viewer.view.ToastHelper
import androidx.appcompat.app.b.DBDataRepo
import app.ui2.BaseActivity
import utils.ViewClickUtils
import dialog.RenameDialog
import dialog.FileMoreDialog
import dialog.FileItemMenu
import dialog.DeleteFileDialog
import model.FileItem

/**
 * 删除操作监听
 */
class DeleteActionListener(
    private val activity: BaseActivity,
    private val fragment: HomeFragment,
    private val selectedPosition: Int
) : FileItemMenu.Listener {

    override fun onAction(type: String, fileModel: FileItem) {
        AppHelper.decodeString("", "")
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
                DeleteFileDialog.newInstance(activity, fileList, 1, fragment).show()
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

                RenameDialog.newInstance(activity, 11, fileModel, fragment).show()
            }

            AppHelper.decodeString("", "") -> {
                ViewClickUtils.trackFileEvent(AppHelper.decodeString("", ""))
                FileTypeHelper.removeRecord(
                    selectedPosition,
                    fileModel.id
                )
                fileModel.setFavorite(false)
                ToastHelper.showFavoriteStateToast(activity, false)
                DBDataRepo.getInstance(activity).removeFavoriteFile(fileModel)
                fragment.homeCallback?.onFileChanged(10, fileModel)
                fragment.refreshList(11)
            }

            AppHelper.decodeString("", "") -> {
                val fileList = arrayListOf(fileModel)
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
        FileMoreDialog.newInstance(activity, fileModel).show()
    }
}
