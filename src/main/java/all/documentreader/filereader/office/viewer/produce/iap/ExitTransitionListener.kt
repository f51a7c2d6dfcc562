/*
 * Watches the exit transition that runRetain2ExitAnim runs toward progress 0. Once progress falls
 * to 30 percent, it launches runRetain3Anim on the main dispatcher. When the transition completes,
 * it hides helper.motionLayout. Each action fires at most once per listener instance.
 */
package all.documentreader.filereader.office.viewer.produce.iap

import android.view.View
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.constraintlayout.motion.widget.TransitionAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * MotionLayout 退场动画的 Transition 监听器。
 * - 在过渡进度降到 0.3 时触发第三阶段入场动画
 * - 在动画结束后隐藏 MotionLayout
 */
internal class ExitTransitionListener(
    private val helper: QuiteRetainHelper
) : TransitionAdapter() {

    /**
     * One-shot flags are needed because onTransitionChange is called on every progress update.
     */
    private var thresholdHandled = false
    private var completedHandled = false

    override fun onTransitionChange(
        motionLayout: MotionLayout?,
        startId: Int,
        endId: Int,
        progress: Float
    ) {
        // toInt truncates, so progress 0.309 becomes 30 and already triggers phase three.
        val percent = (progress * 100).toInt()
        if (!thresholdHandled && percent <= 30) {
            thresholdHandled = true
            helper.activity.launch(Dispatchers.Main) {
                runRetain3Anim(helper)
            }
        }
    }

    override fun onTransitionCompleted(motionLayout: MotionLayout?, currentId: Int) {
        if (!completedHandled) {
            completedHandled = true
            helper.motionLayout?.visibility = View.GONE
        }
    }
}
