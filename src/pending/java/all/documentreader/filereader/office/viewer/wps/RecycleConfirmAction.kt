package all.documentreader.filereader.office.viewer.wps

import all.documentreader.filereader.office.viewer.pages.RecycleBinActivity
import android.app.Activity
import util.StringDecoder

internal class RecycleConfirmAction(private val activity: Activity) : () -> Unit {
    override fun invoke() {
        StringDecoder.logEvent(StringDecoder.decode("", ""))
        RecycleBinActivity.start(activity, 2)
    }
}
