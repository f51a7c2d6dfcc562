package R

import all.documentreader.filereader.office.viewer.pages.FileChooseActivity
import android.view.View

/** Posted by the file chooser. 0: 3 s after a scan ended, takes the scan bar away unless a new scan started. */
class ImageQueue(private val activity: FileChooseActivity, private val type: Int) : Runnable {
    override fun run() {
        if (type != 0 || activity.isDestroyed || activity.adLoadingActive) return
        activity.adContainer?.visibility = View.GONE
    }
}
