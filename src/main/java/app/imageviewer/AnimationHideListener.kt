/*
 * Hides the image viewer's chrome around an animation. At start it hides the banner. At end it
 * sets the status-bar spacer, toolbar and bottom bar to GONE, invokes the stored lazy action
 * runner, and then posts an ActionRunnable with code 8 to the main handler after 200 ms.
 */
package app.imageviewer

import all.documentreader.filereader.office.viewer.wps.image.ImageViewer2Activity
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import app.viewer.base.ActionRunnable
import app.viewer.base.LazyActionRunner2

class AnimationHideListener : AnimatorListenerAdapter {

    /**
     * The only constructor sets this to 0, so the type-0 branch is the one both callbacks take.
     */
    val type: Int
    val target: Any
    val extra: Any

    constructor(activity: ImageViewer2Activity, actionRunner: LazyActionRunner2<*>) : super() {
        type = 0
        target = activity
        extra = actionRunner
    }

    override fun onAnimationStart(animation: Animator) {
        when (type) {
            0 -> {
                (target as ImageViewer2Activity).setBannerVisible(false)
            }
        }
    }

    override fun onAnimationEnd(animation: Animator) {
        when (type) {
            0 -> {
                val activity = target as ImageViewer2Activity
                activity.statusBarSpacer?.visibility = View.GONE
                activity.toolbarView?.visibility = View.GONE
                activity.bottomToolBar?.visibility = View.GONE

                // The runner runs after the views are GONE, so it sees the final hidden layout.
                extra.also {
                    (it as LazyActionRunner2<*>).invoke()
                }
                activity.mainHandler.postDelayed(ActionRunnable(activity, 8), 200L)
            }
        }
    }
}
