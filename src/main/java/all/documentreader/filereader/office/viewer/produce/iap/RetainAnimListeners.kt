package all.documentreader.filereader.office.viewer.produce.iap

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.View
import androidx.constraintlayout.motion.widget.MotionLayout
import com.airbnb.lottie.LottieAnimationView

/** The first step's animation came on: its close (skip) button shows. */
internal class Retain1AnimListener(private val helper: QuiteRetainHelper) : AnimatorListenerAdapter() {
    override fun onAnimationStart(animation: Animator) {
        if (!helper.isFirstPhaseDone) {
            helper.closeButton?.visibility = View.VISIBLE
        }
    }
}

/** The second step's new hint has played: it gives way to the price step. */
internal class Retain2ExitAnimListener(private val helper: QuiteRetainHelper) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        helper.newHintSearchButton?.visibility = View.GONE
    }
}

/** Runs [action] when an animation ends. */
internal class AnimEndListener(private val action: () -> Unit) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        action()
    }
}

// The animation view's listener sets, as the code reaches them: view.g.c.a holds the
// update listeners, view.g.c.b the start/end listeners.
internal class LottieUpdateListeners(private val view: LottieAnimationView) {
    fun add(listener: ValueAnimator.AnimatorUpdateListener): Boolean {
        view.addAnimatorUpdateListener(listener)
        return true
    }
}

internal class LottieAnimatorListeners(private val view: LottieAnimationView) {
    fun add(listener: Animator.AnimatorListener): Boolean {
        view.addAnimatorListener(listener)
        return true
    }
}

internal class LottieAnimatorRef(view: LottieAnimationView) {
    val a = LottieUpdateListeners(view)
    val b = LottieAnimatorListeners(view)
}

internal class LottieDrawableRef(view: LottieAnimationView) {
    val c = LottieAnimatorRef(view)
}

internal val LottieAnimationView.g: LottieDrawableRef get() = LottieDrawableRef(this)

/** Runs the motion layout's transition to its end (1) or back to its start (0). */
internal fun MotionLayout.r(progress: Float) {
    if (progress >= 1f) transitionToEnd() else transitionToStart()
}
