package viewer

import all.documentreader.filereader.office.viewer.wps.BaseViewer2Activity
import android.view.OrientationEventListener

/** Watches the device's tilt while the viewer is resumed; a turn re-lays the banner once it settles. */
class ViewerOrientationListener(private val activity: BaseViewer2Activity) : OrientationEventListener(activity) {
    override fun onOrientationChanged(orientation: Int) {
        if (orientation != ORIENTATION_UNKNOWN && activity.isOrientationStable) activity.onViewChanged()
    }
}
