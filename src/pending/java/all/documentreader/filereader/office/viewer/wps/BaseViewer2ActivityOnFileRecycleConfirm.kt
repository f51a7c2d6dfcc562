package all.documentreader.filereader.office.viewer.wps

import all.documentreader.filereader.office.viewer.pages.RecycleBinActivity
import android.app.Activity
import click.ViewClickUtils
import util.CoroutineUtil

private class BaseViewer2ActivityOnFileRecycleConfirm(private val activity: Activity) : () -> Unit {
    override fun invoke() {
        ViewClickUtils.record(CoroutineUtil.str("", ""))
        RecycleBinActivity.Companion.start(activity, 2)
    }
}
