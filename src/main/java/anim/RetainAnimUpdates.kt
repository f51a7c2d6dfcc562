package anim

import all.documentreader.filereader.office.viewer.produce.iap.QuiteRetainHelper
import android.animation.ValueAnimator
import android.view.View
import kotlin.jvm.internal.Ref

/** The first step's animation reached its end once: its hint image goes. */
class Retain1UpdateListener(
    private val ended: Ref.BooleanRef,
    private val helper: QuiteRetainHelper
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        if (!ended.element && animation.animatedFraction >= 1f) {
            ended.element = true
            helper.hintImage?.animate()?.alpha(0f)?.setDuration(250)?.start()
        }
    }
}

/** Fades the second step's buttons out as the animator runs from 1 to 0. */
class Retain2FadeUpdateListener(private val helper: QuiteRetainHelper) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val alpha = animation.animatedValue as Float
        helper.rotateButton?.alpha = alpha
        helper.searchButton?.alpha = alpha
    }
}

/** The sparkle reached its end once: the buy button comes in. */
class Retain3UpdateListener(
    private val ended: Ref.BooleanRef,
    private val helper: QuiteRetainHelper
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        if (!ended.element && animation.animatedFraction >= 1f) {
            ended.element = true
            helper.retainButton?.visibility = View.VISIBLE
            helper.retainButton?.isEnabled = true
        }
    }
}

/** Runs the price step's entry once the share button is laid out (its position is then known). */
class Retain3PositionRunnable(
    private val helper: QuiteRetainHelper,
    private val onPositioned: () -> Unit
) : Runnable {
    override fun run() {
        if (helper.activity.isFinishing || helper.activity.isDestroyed) return
        helper.shareButton?.visibility = View.VISIBLE
        helper.topToolsContainer?.visibility = View.VISIBLE
        onPositioned()
    }
}
