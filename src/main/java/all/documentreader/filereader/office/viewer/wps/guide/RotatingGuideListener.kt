/*
 * Listener for the activity guide: on dismiss it clears GuideHelper.activityGuideShowing, then
 * runs the FullScreenOffAction; on show it orients the hint views for the locale's text direction
 * and posts a DispatchTask.
 */
package all.documentreader.filereader.office.viewer.wps.guide

import all.documentreader.filereader.office.viewer.R
import android.app.Activity
import android.os.Build
import android.text.TextUtils
import android.view.View
import app.tasks.DispatchTask
import app.callbacks2.MultiDispatcher
import app.wps.viewer.FullScreenOffAction

class RotatingGuideListener(
    val onDismiss: FullScreenOffAction,
    val activity: Activity
) : GuideLayout.Listener {

    /**
     * The flag is reset before the action runs, so the action sees no activity guide showing.
     */
    override fun onDismiss(layout: GuideLayout) {
        GuideHelper.activityGuideShowing = false
        onDismiss.invoke()
    }

    /**
     * RTL rotates the view 90 degrees instead of 270 and mirrors the swipe hand with scaleX -1;
     * views the layout lacks are skipped.
     */
    override fun onShow(layout: GuideLayout, view: View) {
        val context = view.context
        val isRtl = TextUtils.getLayoutDirectionFromLocale(
            if (Build.VERSION.SDK_INT >= 24) {
                MultiDispatcher.currentLocale(context)
            } else {
                context.resources.configuration.locale
            }
        ) == View.LAYOUT_DIRECTION_RTL

        val viewflipper = view.findViewById<View>(R.id.vfCustomRotate)
        viewflipper?.rotation = if (isRtl) 90f else 270f
        val ivSwipeHand = view.findViewById<View>(R.id.ivSwipeHand)
        ivSwipeHand?.scaleX = if (isRtl) -1f else 1f
        // Posting runs DispatchTask later on the UI thread instead of inside onShow.
        view.findViewById<View>(R.id.ivScrollVertical)?.post(
            DispatchTask(layout, view, activity)
        )
    }

}
