package viewer

import all.documentreader.filereader.office.viewer.wps.BaseViewer2Activity
import android.view.View

/** The viewer's delayed tasks, chosen by kind. */
class ViewerRunnable(private val activity: BaseViewer2Activity, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            // after resume and after the view changed: the banner follows the current orientation
            0, 5 -> activity.updateBannerAd()
            // the opening ad did not finish in time: show the file
            2 -> if (!activity.isFullAdFinished) activity.onFullAdShowFinished()
            3 -> activity.isOrientationStable = true
            4 -> activity.zoomToastTv?.visibility = View.GONE
        }
    }
}
