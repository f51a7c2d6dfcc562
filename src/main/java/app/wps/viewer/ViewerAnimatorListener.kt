/*
 * Wraps a viewer show animation. On start, it makes the status-bar spacer and both toolbars
 * visible and pauses page-list layout. On end, it shows the banner, runs the supplied listener,
 * schedules ViewHideTask after 200 ms and allows page-list layout again.
 */
package app.wps.viewer

import all.documentreader.filereader.office.viewer.wps.wps.WPSViewer2Activity
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

internal class ViewerAnimatorListener(
    private val activity: WPSViewer2Activity,
    private val listener: () -> Unit,
) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animator: Animator) {
        val activityRef = activity
        activityRef.setBannerVisible(true)
        listener.invoke()
        activityRef.mainHandler.postDelayed(ViewHideTask(activityRef, 2), 200L)
        activityRef.scrollHandle?.pageListView?.setSkipLayout(false)
    }

    override fun onAnimationStart(animator: Animator) {
        val activityRef = activity
        activityRef.statusBarSpacer?.visibility = View.VISIBLE
        activityRef.toolbarView?.visibility = View.VISIBLE
        activityRef.bottomToolBar?.visibility = View.VISIBLE
        // Layout stays skipped while the bars animate in, and onAnimationEnd turns it back on; the
        // two calls must stay paired.
        activityRef.scrollHandle?.pageListView?.setSkipLayout(true)
    }
}
