/*
 * Ends the photo animation: unless the activity is destroyed or finishing, it hides the overlay,
 * clears stateRestorePending and then runs the callback.
 */
package app.obvalia

import all.documentreader.filereader.office.viewer.scan.TakePhotoActivity
import android.view.View
import android.view.animation.Animation
import app.ui4.EmptyAnimationListener
import app.util2.AppUtils
import app.viewer.base.ZeroArgAction

class TakePhotoAnimationListener(
    private val activity: TakePhotoActivity,
    private val callback: ZeroArgAction,
) : EmptyAnimationListener() {

    override fun onAnimationEnd(animation: Animation?) {
        if (app.helpers.AppHelper.isDestroyedOrFinishing(activity)) return
        activity.overlayContainer?.visibility = View.GONE
        // Cleared before the callback runs, so the callback sees it as false.
        activity.stateRestorePending = false
        callback.invoke()
    }
}
