package tasks

import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.process.ProcessFileUtil
import app.core2.AppHelper
import app.ui2.BaseActivity
import model.FileItem

/** Shares files from the folders screen, under the same chooser title as the home lists. */
object FileSharer {
    @JvmStatic
    fun share(activity: BaseActivity, files: List<FileItem>) {
        val title = activity.getString(R.string.txt_share_to_x, activity.getString(R.string.app_name), AppHelper.decodeString("", ""))
        ProcessFileUtil.shareFiles(activity, files, title)
    }
}
