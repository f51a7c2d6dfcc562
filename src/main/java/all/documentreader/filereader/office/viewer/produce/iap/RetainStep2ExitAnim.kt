/*
 * Leaves phase two with a 100 ms fade through Retain2FadeUpdateListener. It swaps the search
 * button for newHintSearchButton. After 200 ms it runs the motion layout back toward 0 over 250
 * ms, and ExitTransitionListener then starts phase three.
 */
package all.documentreader.filereader.office.viewer.produce.iap

import android.animation.ValueAnimator
import android.view.View
import androidx.constraintlayout.motion.widget.MotionLayout
import anim.Retain2FadeUpdateListener
import kotlinx.coroutines.delay

internal suspend fun runRetain2ExitAnim(helper: QuiteRetainHelper) {
    val animator = ValueAnimator.ofFloat(1f, 0f).apply {
        duration = 100
        addUpdateListener(Retain2FadeUpdateListener(helper))
    }
    animator.start()

    // The end listener is attached before the view is shown and i() is called.
    helper.newHintSearchButton?.g?.c?.b?.add(Retain2ExitAnimListener(helper))

    helper.searchButton?.visibility = View.GONE
    helper.newHintSearchButton?.visibility = View.VISIBLE
    helper.newHintSearchButton?.i()

    delay(200)

    (helper.motionLayout as? MotionLayout)?.let { motionLayout ->
        motionLayout.setTransitionDuration(250)
        // The listener is set before the transition starts so the 30 percent threshold cannot be
        // passed unseen.
        motionLayout.setTransitionListener(ExitTransitionListener(helper))
        motionLayout.r(0f)
    }
}
