package app.imageviewer

import all.documentreader.filereader.office.viewer.wps.image.ImageViewer2Activity
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import app.viewer.base.ActionRunnable
import app.viewer.base.LazyActionRunner2
import d2.AnimatorCollection
import p4.AnimatorOwner

class AnimationHideListener : AnimatorListenerAdapter {

    val type: Int
    val target: Any
    val extra: Any

    constructor(activity: ImageViewer2Activity, actionRunner: LazyActionRunner2<*>) : super() {
        type = 0
        target = activity
        extra = actionRunner
    }

    constructor(pdfReaderActivity: AnimatorOwner, animatorCollection: AnimatorCollection) : super() {
        type = 1
        extra = pdfReaderActivity
        target = animatorCollection
    }

    override fun onAnimationStart(animation: Animator) {
        when (type) {
            0 -> {
                (target as ImageViewer2Activity).setBannerVisible(false)
            }
            else -> {
                (extra as AnimatorOwner).currentAnimators.add(animation)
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

                extra.also {
                    (it as LazyActionRunner2).invoke()
                }
                activity.mainHandler.postDelayed(ActionRunnable(activity, 8), 200L)
            }
            else -> {
                (target as AnimatorCollection).remove(animation)
                (extra as AnimatorOwner).currentAnimators.remove(animation)
            }
        }
    }
}
