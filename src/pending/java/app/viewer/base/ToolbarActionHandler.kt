package app.viewer.base

import app.filedata.NotificationTracker
import app.util4.CommonUtils
import android.view.View

class ToolbarActionHandler(
    private val kind: Int,
    private val activity: BaseViewer2Activity
) : (View) -> Unit {

    override fun invoke(v: View) {
        when (kind) {
            0 -> {
                CommonUtils.logView(F8.d_2.n("", "") + NotificationTracker.getLabel(activity.fileCategory))
                if (activity.resources.configuration.orientation == 2) {
                    activity.requestedOrientation = 1
                } else if (activity.resources.configuration.orientation == 1) {
                    activity.requestedOrientation = 0
                }
            }
            else -> {
                CommonUtils.logView(F8.d_2.n("", "") + NotificationTracker.getLabel(activity.fileCategory))
                activity.resolveFilePath()
            }
        }
    }
}
