package tasks

import all.documentreader.filereader.office.viewer.ad.FileListTopNativeBannerAd
import all.documentreader.filereader.office.viewer.pages.FileListActivity

/** Posted by the file list once its ad frame is laid out (13): shows the top native ad in it. */
class LayoutTask(private val activity: FileListActivity, private val type: Int) : Runnable {
    override fun run() {
        if (activity.isDestroyed) return
        activity.adFrame?.let { FileListTopNativeBannerAd.factory.getInstance(activity).show(activity, it) }
    }
}
