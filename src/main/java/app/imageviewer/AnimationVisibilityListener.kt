/*
 * Mirrors the hide listener. For type 0, it shows the viewer's three bars when the animation
 * starts. When the animation ends, it shows the banner, runs the action, and posts an
 * AutoStartVendor with code 7 after 200 ms. For any other type, the target is treated as a plain
 * View that becomes visible at start, and the action runs at end.
 */
package app.imageviewer

import all.documentreader.filereader.office.viewer.wps.image.ImageViewer2Activity
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.KeyEvent
import android.view.View
import app.dialog.DispatchAction
import app.viewer.base.AutoStartVendor

class AnimationVisibilityListener : AnimatorListenerAdapter {

    val type: Int
    /**
     * For type 0 this must be an ImageViewer2Activity, and for any other type a View; otherwise
     * the casts in the callbacks throw ClassCastException.
     */
    val target: KeyEvent.Callback
    val action: () -> Any?

    constructor(activity: KeyEvent.Callback, action: () -> Any?, actionType: Int) : super() {
        type = actionType
        target = activity
        this.action = action
    }

    override fun onAnimationStart(animation: Animator) {
        when (type) {
            0 -> {
                val activity = target as ImageViewer2Activity
                activity.statusBarSpacer?.visibility = View.VISIBLE
                activity.toolbarView?.visibility = View.VISIBLE
                activity.bottomToolBar?.visibility = View.VISIBLE
            }
            else -> {
                (target as View).visibility = View.VISIBLE
            }
        }

    }

    override fun onAnimationEnd(animation: Animator) {
        when (type) {
            0 -> {
                val activity = target as ImageViewer2Activity
                activity.setBannerVisible(true)
                // For type 0 the function object itself must be a DispatchAction, or this cast
                // throws.
                action.also {
                    (it as DispatchAction).invoke()
                }
                activity.mainHandler.postDelayed(AutoStartVendor(activity, 7), 200L)
            }
            else -> {
                // Here the lambda is called directly, so any function works.
                action.invoke()
            }
        }
    }
}
