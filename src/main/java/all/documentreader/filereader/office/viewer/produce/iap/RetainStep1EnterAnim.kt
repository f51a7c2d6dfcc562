/*
 * Runs phase one of the retain flow. It shows the enter view, fades the hint image in, waits 400
 * ms, and starts the animation view with its listeners. After 3 s it ends phase one unless the
 * close button already did.
 */
package all.documentreader.filereader.office.viewer.produce.iap

import android.view.View
import androidx.constraintlayout.motion.widget.MotionLayout
import anim.Retain1UpdateListener
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.delay

internal suspend fun runRetain1EnterAnim(helper: QuiteRetainHelper) {
    helper.enterView?.visibility = View.VISIBLE
    helper.hintImage?.animate()?.alpha(1f)?.setDuration(250)?.start()
    (helper.enterView as? MotionLayout)?.let { motionLayout ->
        motionLayout.setTransitionListener(null)
        motionLayout.r(1f)
    }

    delay(400)

    helper.animationView?.visibility = View.VISIBLE
    helper.animationView?.g?.c?.b?.add(Retain1AnimListener(helper))
    val animationEnded = Ref.BooleanRef()
    helper.animationView?.g?.c?.a?.add(Retain1UpdateListener(animationEnded, helper))
    helper.animationView?.i()

    delay(3000)

    // These are the same steps as the close button's first tap, guarded by the same flag, so phase
    // one ends only once.
    if (!helper.isFirstPhaseDone) {
        helper.isFirstPhaseDone = true
        helper.closeButton?.visibility = View.GONE
        QuiteRetainHelper.onFirstPhaseDone(helper)
    }
}
