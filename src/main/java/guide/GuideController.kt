/*
 * Plays a scripted touch demonstration over a RecyclerView: each Step places the guide overlay at
 * its start point and runs a two-second ValueAnimator whose HighlightAnimatorUpdateListener moves
 * the overlay and sends synthetic touch events through dispatchTouch. Callers must set running to
 * true before playCurrentStep, which otherwise returns at once. Once stepIndex passes the last
 * step, a looping run rewinds to step 0 and posts a follow-up after one second; otherwise reset
 * stops everything. reset clears the shared state, drops pending handler work, detaches the
 * overlay and restores transparent system bars.
 */
package guide

import app.base.EdgeToEdgeActivity
import app.pdf.actions.SwitchAction
import app.storage2.SystemBarsHelper
import app.ui.helpers.UiRunnable
import all.documentreader.filereader.office.viewer.convert.guide.PhotosSelectGuideLayout
import android.animation.ValueAnimator
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.AppHelper as ThemeHelper

class GuideController(
    @JvmField val recyclerView: RecyclerView,
    @JvmField val guideLayout: PhotosSelectGuideLayout,
    @JvmField val reversed: Boolean,
) {

    fun playCurrentStep() {
        // reset clears running, so a runnable that was already posted and fires later stops here
        // instead of restarting playback.
        if (!running) return

        if (stepIndex >= steps.size) {
            if (looping) {
                interpolating = false
                lastEventTime = 0L
                // Rewinding clears both highlights and parks the overlay at step 0's start before
                // the delayed restart.
                stepIndex = 0
                guideLayout.setHighLight(null)
                guideLayout.setHighLight2(null)
                val step = steps[stepIndex]
                guideLayout.setTranslation(step.startX, step.startY + step.offsetY)
                // While looping, onFinished runs once for each completed pass.
                onFinished?.invoke()
                handler.postDelayed(UiRunnable(this, 2), 1000L)
            } else {
                reset()
            }
            return
        }
        val step = steps[stepIndex]

        guideLayout.setTranslation(step.startX, step.startY + step.offsetY)
        // Cancels the previous step's animator so that two listeners never drive the overlay and
        // touch stream at the same time.
        animator?.cancel()

        // The fraction runs from 0 to 1 over a fixed 2000 ms.
        val animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 2000L
            addUpdateListener(
                HighlightAnimatorUpdateListener(
                    controller = this@GuideController,
                    animator = this@apply,
                    step = step,
                )
            )
        }
        animator.start()
        // Kept so that the next step or reset can cancel it.
        this.animator = animator
    }

    /**
     * downTime is the previous event's time, or 0 after a reset or rewind, and eventTime is now.
     * The event is recycled after dispatch because MotionEvent.obtain hands out pooled objects.
     */
    fun dispatchTouch(x: Float, y: Float, action: Int) {
        val now = System.currentTimeMillis()
        val event = MotionEvent.obtain(lastEventTime, now, action, x, y, 0)
        lastEventTime = now
        recyclerView.dispatchTouchEvent(event)
        event.recycle()
    }
    @JvmField var running = false

    /**
     * When false, the listener keeps the overlay and touches at the step's start point.
     */
    @JvmField var interpolating = false
    @JvmField var stepIndex = 0
    @JvmField var onFinished: SwitchAction? = null
    @JvmField var animator: ValueAnimator? = null
    /**
     * Down time for the next synthesized event.
     */
    @JvmField var lastEventTime = 0L
    @JvmField var looping = false

    /**
     * Bound to the main looper, so delayed runnables run on the UI thread that owns the views.
     */
    @JvmField val handler = Handler(Looper.getMainLooper())

    /**
     * The listener aims touches at endX plus distance (negated when reversed) but clamps the
     * overlay at endX, and adds offsetY to the overlay only.
     */
    data class Step(
        val startX: Float,
        val startY: Float,
        val endX: Float,
        val endY: Float,
        val distance: Float,
        val offsetY: Float,
        val duration: Long = 2000L,
    )

    @JvmField val steps = ArrayList<Step>()
    /** The steps under the name that the photo guide's task fills. */
    @JvmField val paths = steps

    /** Plays the steps from [stepIndex]. */
    fun start() = playCurrentStep()

    /**
     * The flags and callbacks are cleared before the try block, so a failure in the view or
     * system-bar work cannot leave playback running.
     */
    fun reset() {
        running = false
        looping = false
        interpolating = false
        lastEventTime = 0L
        animator?.cancel()
        onFinished = null
        handler.removeCallbacksAndMessages(null)

        val overlay = guideLayout
        val activity = overlay.activity
        try {
            if (overlay.parent != null) {
                (overlay.parent as ViewGroup).removeView(overlay)
            }
            if (activity is EdgeToEdgeActivity) {
                EdgeToEdgeActivity.setStatusBarColor(activity, Color.TRANSPARENT)
                activity.setNavigationBarColor2(Color.TRANSPARENT)

                // Dark bar icons are used in day mode and light icons at night.
                val darkIcon = !ThemeHelper.isNightMode(activity)
                SystemBarsHelper.setLightSystemBars(darkIcon, activity)
            }
            ThemeHelper.applyStatusBar(activity)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

}
