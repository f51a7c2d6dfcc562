package filelist

import all.documentreader.filereader.office.viewer.ad.FileListTopNativeBannerAd
import all.documentreader.filereader.office.viewer.pages.AddedFileListActivity
import android.view.View

/** Posted by the added-files list. 0: shows the top native ad in its frame; 1: takes the scan bar away once the scan has ended. */
class PostedTask(private val activity: AddedFileListActivity, private val type: Int) : Runnable {
    override fun run() {
        if (activity.isDestroyed) return
        when (type) {
            0 -> activity.adContainer?.let { FileListTopNativeBannerAd.factory.getInstance(activity).show(activity, it) }
            else -> if (!activity.isScanning) activity.loadingContainer?.visibility = View.GONE
        }
    }
}
