package R

import all.documentreader.filereader.office.viewer.ad.BottomBannerAd
import all.documentreader.filereader.office.viewer.pages.FileChooseActivity

/** Posted by the file chooser on resume (kind 0): shows the bottom banner in the list's container. */
class DelayedRunnable(private val activity: FileChooseActivity, private val kind: Int) : Runnable {
    override fun run() {
        if (activity.isDestroyed) return
        val container = activity.listContainer ?: return
        BottomBannerAd.factory.getInstance(activity).show(activity, container)
    }
}
