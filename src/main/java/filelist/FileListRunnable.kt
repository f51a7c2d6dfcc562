package filelist

import android.view.View
import all.documentreader.filereader.office.viewer.pages.FileListActivity

/** 0: brings the permission banner up to date; 1: takes the scan bar away once the scan has ended. */
class FileListRunnable(private val activity: FileListActivity, private val type: Int) : Runnable {
    override fun run() {
        if (activity.isDestroyed) return
        when (type) {
            0 -> activity.updatePermissionBanner()
            else -> if (!activity.isScanning) activity.scanContainer?.visibility = View.GONE
        }
    }
}
