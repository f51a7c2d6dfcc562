/*
 * Hides a viewer activity's status-bar spacer and toolbars when an animation finishes, and pauses
 * page loading or layout while the animation runs. The mode chooses the target type: 0 and 1 cast
 * the target to JaldeTro2Activity, and any other value casts it to WPSViewer2Activity, so a
 * mismatched target throws a ClassCastException. onAnimationStart hides the banner and sets the
 * skip flag. onAnimationEnd hides the views, clears the flag, runs the callback and, in modes 0
 * and the default, posts a follow-up task 200 ms later.
 */
package app.dispatch2

import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity
import all.documentreader.filereader.office.viewer.wps.wps.WPSViewer2Activity
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import app.viewer.base.BaseViewer2Activity
import app.wps.viewer.ScrollStopTask

class ActivityAnimationListener(
    val target: BaseViewer2Activity,
    val callback: () -> Unit,
    val mode: Int
) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        when (mode) {
            0 -> {
                val a = target as JaldeTro2Activity
                a.statusBarSpacer?.visibility = android.view.View.GONE
                a.toolbarView?.visibility = android.view.View.GONE
                a.bottomToolBar?.visibility = android.view.View.GONE
                // Loading is resumed before the callback runs, so the callback sees a view that
                // loads pages again.
                a.pdfView?.setSkipLoad(false)
                callback.invoke()
                // Only mode 0 clears the animating flag and pendingAnimator. Mode 1 leaves both of
                // them as they were.
                a.animating = false
                a.handler.postDelayed(LayoutAdjustTask(2, a), 200L)
                a.pendingAnimator = null
            }
            // Unlike mode 0, this mode leaves the bottom toolbar visible and posts no delayed
            // task.
            1 -> {
                val a = target as JaldeTro2Activity
                a.statusBarSpacer?.visibility = android.view.View.GONE
                a.toolbarView?.visibility = android.view.View.GONE
                a.pdfView?.setSkipLoad(false)
                callback.invoke()
            }
            else -> {
                // The callback must be a FullScreenOnAction in this branch, or the cast two lines
                // below throws.
                val a = target as WPSViewer2Activity
                a.statusBarSpacer?.visibility = android.view.View.GONE
                a.toolbarView?.visibility = android.view.View.GONE
                a.bottomToolBar?.visibility = android.view.View.GONE
                (callback as app.wps.viewer.FullScreenOnAction).invoke()
                a.scrollHandle?.pageListView?.setSkipLayout(false)
                a.mainHandler.postDelayed(ScrollStopTask(a, 0), 200L)
            }
        }
    }

    /**
     * Each branch mirrors its end branch and sets the skip flag that onAnimationEnd clears.
     */
    override fun onAnimationStart(animation: Animator) {
        when (mode) {
            0 -> {
                val a = target as JaldeTro2Activity
                a.setBannerVisible(false)
                a.pdfView?.setSkipLoad(true)
            }
            1 -> {
                val a = target as JaldeTro2Activity
                a.setBannerVisible(false)
                a.pdfView?.setSkipLoad(true)
            }
            else -> {
                val a = target as WPSViewer2Activity
                a.setBannerVisible(false)
                a.scrollHandle?.pageListView?.setSkipLayout(true)
            }
        }
    }

}
