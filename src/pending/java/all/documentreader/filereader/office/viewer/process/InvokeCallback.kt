package all.documentreader.filereader.office.viewer.process

import com.zaldadex.pdfscanner.loglib.log
import base.BaseActivity
import util.CoroutineUtil
import model.FileItem

internal fun invokeCallback(
    callback: (MutableList<FileItem>) -> Unit,
    fileModelList: List<FileItem>,
    isFinishPage: Boolean,
    activity: BaseActivity,
) {
    try {
        callback(ArrayList(fileModelList))
        if (isFinishPage) {
            activity.finish()
        }
    } catch (t: Throwable) {
        t.log(CoroutineUtil.decodeString("", ""))
    }
}
