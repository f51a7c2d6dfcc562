/*
 * Drives one guide step frame by frame: it turns the animator fraction into a pointer position,
 * moves the controller's overlay there and sends a touch gesture to the RecyclerView through the
 * controller. The first frame sends DOWN and frames below 0.95 send MOVE. The first frame at or
 * above 0.98 sends one UP and posts a MultiDispatcher after 300 ms. Frames from 0.95 up to 0.98
 * send nothing.
 */
package guide

import app.callbacks2.MultiDispatcher
import app.math.MathHelper
import android.animation.ValueAnimator
import android.view.MotionEvent

class HighlightAnimatorUpdateListener(
    @JvmField val controller: GuideController,
    @JvmField val animator: ValueAnimator,
    @JvmField val step: GuideController.Step,
) : ValueAnimator.AnimatorUpdateListener {

    /** Set once this step's UP event has gone out; the frames after it send no second one. */
    private var released = false

    override fun onAnimationUpdate(animation: ValueAnimator) {
        val controller = this.controller
        // A stopped controller cancels this step's animator on its next frame.
        if (!controller.running) {
            animator.cancel()
            return
        }

        val fraction = (animation.animatedValue as? Float) ?: return
        val step = this.step

        // Reversing flips the sign of distance, so the target lies beyond endX in the other
        // direction.
        val distance = if (controller.reversed) -step.distance else step.distance
        // Example: with startX 100, endX 300 and distance 50, a fraction of 0.5 gives 100 + 250 ×
        // 0.5 = 225, and a fraction of 1 gives 350, which is past endX.
        val offset = if (controller.interpolating) {
            step.startX + (step.endX + distance - step.startX) * fraction
        } else {
            step.startX
        }

        val absX = if (controller.interpolating) {
            MathHelper.scaleOffset(step.endY, step.startY, fraction, step.startY)
        } else {
            step.startY
        }

        // Detects whether the target has passed endX in the direction of travel.
        val reachedEnd = !controller.reversed && offset > step.endX ||
                controller.reversed && offset < step.endX

        // Only the overlay is clamped; the touch events keep the unclamped offset, so the gesture
        // travels the extra distance.
        val translationX = if (reachedEnd) step.endX else offset
        val translationY = absX + step.offsetY

        controller.guideLayout.setTranslation(translationX, translationY)
        val currentTime = System.currentTimeMillis()
        when {
            fraction == 0f -> {
                // The frame time is recorded as the down time shared by the MOVE and UP events
                // that follow.
                controller.dispatchTouch(offset, absX, MotionEvent.ACTION_DOWN)
                controller.lastEventTime = currentTime
            }

            fraction >= 0.95f -> {
                if (fraction >= 0.98f && !released) {
                    released = true
                    // 在最后一帧产生 UP 事件，300ms 后执行后续任务
                    controller.dispatchTouch(offset, absX, MotionEvent.ACTION_UP)
                    controller.handler.postDelayed(MultiDispatcher(controller, 28), 300L)

                }
            }

            else -> {
                controller.dispatchTouch(offset, absX, MotionEvent.ACTION_MOVE)
            }
        }
    }
}
