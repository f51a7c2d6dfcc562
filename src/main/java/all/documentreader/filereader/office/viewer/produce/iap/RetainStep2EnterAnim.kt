/*
 * Starts phase two by revealing the search and rotate buttons. After 2 s it ends phase two, unless
 * the continue button already did so through the shared isSecondPhaseDone flag.
 */
package all.documentreader.filereader.office.viewer.produce.iap

import android.view.View
import androidx.constraintlayout.motion.widget.MotionLayout
import kotlinx.coroutines.delay

internal suspend fun runRetain2EnterAnim(helper: QuiteRetainHelper) {
    // Activity 已经被销毁/正在销毁，跳过动画
    if (helper.activity.isFinishing || helper.activity.isDestroyed) return
    
    (helper.motionLayout as? MotionLayout)?.let { motionLayout ->
        motionLayout.setTransitionListener(null)
        motionLayout.r(1f)
    }

    helper.searchButton?.visibility = View.VISIBLE
    helper.searchButton?.i()

    helper.rotateButton?.visibility = View.VISIBLE
    helper.rotateButton?.i()

    delay(2000)

    // The shared guard keeps onSecondPhaseDone from running twice when the continue button was
    // tapped during the wait.
    if (!helper.isSecondPhaseDone) {
        helper.isSecondPhaseDone = true
        QuiteRetainHelper.onSecondPhaseDone(helper)
    }
}
