/*
 * Resolves a URI from an external file manager to a file, passing the URI twice, then opens it
 * tagged with the page type it came from.
 */
package all.documentreader.filereader.office.viewer.process

import app.core2.AppHelper
import android.net.Uri
import c9.BaseActivity
import vh.w_2
suspend fun openFileMangerFile(activity: BaseActivity, uri: Uri, fromPageType: Int) {
    val file = with(ProcessFileUtil) { activity.getThirdPartFile(
        uri,
        uri,
        w_2.V("", "")
    ) }
    ProcessFileUtil.openThirdPartFile(activity, file, fromPageType)
}
