/*
 * Logs a preview-menu event when invoked, then opens the recycle bin screen from the held
 * activity.
 */
package all.documentreader.filereader.office.viewer.wps

import app.core2.AppHelper
import all.documentreader.filereader.office.viewer.pages.RecycleBinActivity
import android.app.Activity
import app.util4.CommonUtils

internal class RecycleConfirmAction(private val activity: Activity) : () -> Unit {
    override fun invoke() {
        CommonUtils.logPreviewMore(AppHelper.decodeString("", ""))
        RecycleBinActivity.start(2, activity)
    }
}
