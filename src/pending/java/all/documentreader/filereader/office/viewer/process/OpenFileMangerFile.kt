package all.documentreader.filereader.office.viewer.process

import app.core2.AppHelper
import android.net.Uri
import app.ui2.BaseActivity
suspend fun openFileMangerFile(activity: BaseActivity, uri: Uri, fromPageType: Int) {
    val file = with(ProcessFileUtil) { activity.getThirdPartFile(
        uri,
        uri,
        AppHelper.decodeString("", "")
    ) }
    ProcessFileUtil.openThirdPartFile(activity, file, fromPageType)
}
