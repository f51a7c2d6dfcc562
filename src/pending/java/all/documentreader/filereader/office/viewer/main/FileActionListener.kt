package all.documentreader.filereader.office.viewer.main

import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.process.ProcessFileUtil
import base.BaseActivity
import tracking.ViewClickUtils
import dialog.RenameDialog
import dialog.FileMoreDialog
import dialog.FileItemMenu
import dialog.DeleteFileDialog
import dialog.RemoveRecentDialog
import coroutine.CoroutineUtil
import model.FileItem

/**
 * 文件操作监听
 */
class FileActionListener(private val activity: BaseActivity, private val fragment: HomeFragment) :
    FileItemMenu.Listener {
    override fun onAction(type: String, fileModel: FileItem) {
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
                ViewClickUtils.trackFileEvent(CoroutineUtil.decode("", ""))
                val fileList = arrayListOf(fileModel)
                CoroutineUtil.decode(
                    "",
                    ""
                )
                CoroutineUtil.decode("", "")
                CoroutineUtil.decode("", "")
                CoroutineUtil.decode("", "")
                CoroutineUtil.decode(
                    "",
                    ""
                )
                val dialog = RemoveRecentDialog(activity, fileList, fragment)
                dialog.setupView()
                dialog.show()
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

                RenameDialog.newInstance(activity, 10, fileModel, fragment).show()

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
