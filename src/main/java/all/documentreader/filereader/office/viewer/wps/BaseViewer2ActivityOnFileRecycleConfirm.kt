/*
 * Callback for a recycle confirmation. It records a click event, then starts RecycleBinActivity
 * with the value 2 and the given activity.
 */
package all.documentreader.filereader.office.viewer.wps

import app.core2.AppHelper
import all.documentreader.filereader.office.viewer.pages.RecycleBinActivity
import android.app.Activity
import click.ViewClickUtils
private class BaseViewer2ActivityOnFileRecycleConfirm(private val activity: Activity) : () -> Unit {
    override fun invoke() {
        ViewClickUtils.record(AppHelper.decodeString("", ""))
        RecycleBinActivity.start(2, activity)
    }
}
