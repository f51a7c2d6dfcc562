package viewer

import all.documentreader.filereader.office.viewer.wps.BaseViewer2Activity
import listener.AdListener

/** The opening ad's end (closed or failed) lets the viewer show the file. */
class FullAdCallback(private val activity: BaseViewer2Activity) : AdListener() {
    override fun onAdClose() {
        activity.onFullAdShowFinished()
    }

    override fun onLoadFailed(error: String) {
        activity.onFullAdShowFinished()
    }
}
