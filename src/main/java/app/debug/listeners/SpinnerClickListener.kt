/*
 * On click, runs the task once and adds a spinner view to the row's button container. It then
 * starts the spinner rotating and schedules the same task again after three seconds. The inflated
 * view and its ProgressBar are written into refs, so code sharing those refs can reach them later.
 */
package app.debug.listeners

import all.documentreader.filereader.office.viewer.utils.debug.DebActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ProgressBar
import app.tasks4.TaskRunnable
import kotlin.jvm.internal.Ref

class SpinnerClickListener(
    private val task: TaskRunnable,
    private val holder: DebugPanelAdapter.ViewHolder,
    private val viewRef: Ref.ObjectRef<View>,
    private val activity: DebActivity,
    private val barRef: Ref.ObjectRef<ProgressBar?>,
    private val owner: DebugPanelAdapter
) : View.OnClickListener {

    override fun onClick(view: View) {
        task.run()

        // Update UI for spinner
        val spinnerView = LayoutInflater.from(activity).inflate(2131493215, holder.buttonContainer, false)
        // Each click overwrites both refs with the newest view and adds one more view to the
        // container.
        viewRef.element = spinnerView
        barRef.element = (viewRef.element as? ViewGroup)?.findViewById(2131297297)
        holder.buttonContainer.addView(viewRef.element)

        // Start rotation
        val rotateAnimation = RotateAnimation(
            0f, 360f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        ).apply {
            // The spinner makes one full turn every 500 ms around its own centre and keeps
            // repeating until the animation is cleared.
            duration = 500
            repeatCount = Animation.INFINITE
            repeatMode = Animation.RESTART
            interpolator = LinearInterpolator()
        }

        barRef.element?.startAnimation(rotateAnimation)

        // Run the task again after 3 seconds
        owner.mainHandler.postDelayed(task, 3000)
    }
}
