/*
 * Applies one of five per-frame effects from a ValueAnimator, picked by the mode fixed at
 * construction. On each frame the animated value is read, through CallbackDispatcher for modes 0
 * to 2 and straight from the animator for mode 3. That value is then written to the target, cast
 * to the concrete view or activity type that mode expects, so a target that does not match its
 * mode throws ClassCastException on the first frame. Mode 1 runs a timed intro on an activity's
 * views. The other modes set a height, a progress or an offset, or force a redraw.
 */
package app.pdf.actions

import androidx.core.math.MathUtils
import all.documentreader.filereader.office.viewer.pages.GuideBActivity
import all.documentreader.filereader.office.viewer.dratetro.view.RoundedSquareSectorEraseProgressView
import all.documentreader.filereader.office.viewer.view.LoopLightView
import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity
import android.animation.ValueAnimator
import android.lib.templatelib.editor.TemplateContainerView
import android.view.KeyEvent
import android.view.View
import app.callbacks2.CallbackDispatcher

class AnimationUpdater(
    val target: KeyEvent.Callback,
    val mode: Int
) : ValueAnimator.AnimatorUpdateListener {


    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (mode) {
            0 -> {
                val tag = JaldeTro2Activity.TAG
                val animatedHeight = CallbackDispatcher.animatedValueFor("", "", animation) as Int
                val params = (target as View).layoutParams
                params.height = animatedHeight
                target.layoutParams = params
                // A height of 0 means the view has fully collapsed, so it is also taken out of
                // layout; any other height, including mid-animation values, leaves visibility as
                // it was.
                if (animatedHeight == 0) {
                    target.visibility = View.GONE
                }
            }
            1 -> {
                // A value that is not a Float falls back to 0, which holds the intro at its first
                // frame instead of throwing.
                val progress = CallbackDispatcher.animatedValueFor("", "", animation) as? Float
                val animatedTime = progress ?: 0f
                // The value is scaled by 1000 and used as milliseconds, e.g. 0.45 becomes 450 ms.
                val elapsedTime = (animatedTime * 1000L)

                val phase1Duration = 900f

                (target as GuideBActivity).let { activity ->

                    // ===== PART 1: ALPHA + SCALE (0 → 900ms) =====
                    if (elapsedTime <= phase1Duration) {
                        // Alpha rises linearly over the first 900 ms, e.g. 450 ms gives 0.5.
                        val alphaProgress = (elapsedTime / phase1Duration)

                        activity.thirdView?.alpha = alphaProgress

                        // scale nhẹ khi alpha tăng
                        val t = MathUtils.clamp(alphaProgress, 0f, 1f)

                        // scale curve: 0 → 1.05 → 0.98 → 1.00
                        val s = when {
                            // Three linear pieces: up to t 0.7 the scale grows from 0 to 1.05 (t
                            // 0.35 gives 0.525), up to t 0.9 it eases back to 0.98 (t 0.8 gives
                            // 1.015), then it reaches 1.0 at t 1.
                            t <= 0.7f -> 0f + (t / 0.7f) * (1.05f - 0f)
                            t <= 0.9f -> 1.05f - (t - 0.7f) * (1.05f - 0.98f) / 0.2f
                            else      -> 0.98f + (t - 0.9f) * (1f - 0.98f) / 0.1f
                        }

                        activity.thirdView?.scaleX = s
                        activity.thirdView?.scaleY = s
                    } else {
                        // bảo toàn trạng thái cuối
                        activity.thirdView?.alpha = 1f
                        // Past 900 ms the view is pinned at full opacity and normal size, so a
                        // skipped frame cannot leave it partway along the curve.
                        activity.thirdView?.scaleX = 1f
                        activity.thirdView?.scaleY = 1f
                    }

                    // ===== PART 2: LOTTIE =====
                    if (elapsedTime < 200f) {
                        activity.secondAnimation?.progress = 0f
                    } else {
                        // The Lottie animation waits 200 ms and then spans the next 800 ms, e.g.
                        // 600 ms gives 0.5 and 1000 ms gives 1.0.
                        val lottieProgress = (elapsedTime - 200f) / 800f

                        activity.secondAnimation?.progress = lottieProgress
                    }
                }

                return
            }
            2 -> {
                val progress = CallbackDispatcher.animatedValueFor("", "", animation) as Float
                val value = progress
                (target as RoundedSquareSectorEraseProgressView).progress = value
            }
            3 -> {
                val level = TemplateContainerView.DEFAULT_LEVEL
                val animatedOffset = animation.animatedValue as Float
                val containerView = (target as TemplateContainerView)
                // The offset moves the content, so a layout pass is requested before the redraw.
                containerView.containerOffset = animatedOffset
                containerView.requestLayout()
                containerView.invalidate()
            }
            else -> {
                // The animated value is not read in this mode; each frame only forces the view to
                // redraw.
                val value = LoopLightView.defaultValue
                (target as LoopLightView).invalidate()
            }
        }

    }
}
