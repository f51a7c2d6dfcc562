package all.documentreader.filereader.office.viewer.wps

import app.core2.AppHelper
import all.documentreader.filereader.office.viewer.pages.RecycleBinActivity
import android.app.Activity
import util.StringDecoder

internal class RecycleConfirmAction(private val activity: Activity) : () -> Unit {
    override fun invoke() {
        StringDecoder.logEvent(AppHelper.decodeString("", ""))
        RecycleBinActivity.start(2, activity)
    }
}
