package all.documentreader.filereader.office.viewer.main

import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.data.FileTypeHelper
import all.documentreader.filereader.office.viewer.process.ProcessFileUtil
import all.documentreader.filereader.office.viewer.view.ToastHelper
import androidx.appcompat.app.b.DBDataRepo
import base.BaseActivity
import tracking.ViewClickUtils
import dialog.RenameDialog
import dialog.FileMoreDialog
import dialog.FileItemMenu
import dialog.DeleteFileDialog
import coroutine.CoroutineUtil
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
        CoroutineUtil.decode("", "")
        CoroutineUtil.decode("", "")

        when (type) {
            CoroutineUtil.decode("", "") -> {
                val fileList = arrayListOf(fileModel)
                CoroutineUtil.decode(
                    "",
                    ""
                )
                CoroutineUtil.decode(
                    "",
                    ""
                )
                CoroutineUtil.decode("", "")
                DeleteFileDialog.newInstance(activity, fileList, 1, fragment).show()
            }

            CoroutineUtil.decode("", "") -> {
                CoroutineUtil.decode("", "")
                CoroutineUtil.decode(
                    "",
                    ""
                )
                CoroutineUtil.decode(
                    "",
                    ""
                )

                RenameDialog.newInstance(activity, 11, fileModel, fragment).show()
            }

            CoroutineUtil.decode("", "") -> {
                ViewClickUtils.trackFileEvent(CoroutineUtil.decode("", ""))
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

            CoroutineUtil.decode("", "") -> {
                val fileList = arrayListOf(fileModel)
                val title = fragment.getString(
                    R.string.txt_share_to_x,
                    fragment.getString(R.string.app_name),
                    CoroutineUtil.decode("", "")
                )
                (CoroutineUtil.decode("", ""))
                ProcessFileUtil.shareFiles(activity, fileList, title)
            }
        }
    }

    override fun onMoreClick(fileModel: FileItem) {
        CoroutineUtil.decode("", "")
        FileMoreDialog.newInstance(activity, fileModel).show()
    }
}
