/*
 * Hands the deleted items to the caller and optionally closes the activity.
 */
package all.documentreader.filereader.office.viewer.process

import app.core2.AppHelper
import com.zaldadex.pdfscanner.loglib.log
import base.BaseActivity
import model.FileItem

internal fun invokeCallback(
    callback: (MutableList<FileItem>) -> Unit,
    fileModelList: List<FileItem>,
    isFinishPage: Boolean,
    activity: BaseActivity,
) {
    try {
        // The callback receives a new list, so changes to it do not reach the caller's list.
        callback(ArrayList(fileModelList))
        if (isFinishPage) {
            activity.finish()
        }
    } catch (t: Throwable) {
        t.log(AppHelper.decodeString("", ""))
    }
}
