/*
 * Handles two toolbar clicks in the viewer. Kind 0 logs a view and flips the screen orientation;
 * any other kind logs and resolves the file path.
 */
package app.viewer.base

import all.documentreader.filereader.office.viewer.wps.BaseViewer2Activity
import app.core2.AppHelper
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
                CommonUtils.logView(AppHelper.decodeString("", "") + NotificationTracker.getLabel(activity.fileCategory))
                // Landscape (2) requests portrait (1) and portrait (1) requests landscape (0). Any
                // other orientation value leaves the request unchanged.
                if (activity.resources.configuration.orientation == 2) {
                    activity.requestedOrientation = 1
                } else if (activity.resources.configuration.orientation == 1) {
                    activity.requestedOrientation = 0
                }
            }
            else -> {
                CommonUtils.logView(AppHelper.decodeString("", "") + NotificationTracker.getLabel(activity.fileCategory))
                activity.resolveFilePath()
            }
        }
    }
}
