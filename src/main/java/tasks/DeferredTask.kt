package tasks

import android.view.View
import all.documentreader.filereader.office.viewer.pages.FileListActivity

/** Run 3 s after a scan ended: takes the scan bar away unless a new scan started. */
class DeferredTask(private val activity: FileListActivity, private val type: Int) : Runnable {
    override fun run() {
        if (activity.isDestroyed || activity.isScanning) return
        activity.scanContainer?.visibility = View.GONE
    }
}
