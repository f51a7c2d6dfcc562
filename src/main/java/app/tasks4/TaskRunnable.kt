package app.tasks4

import android.view.View
import android.widget.ProgressBar
import app.debug.listeners.DebugPanelAdapter
import java.io.Serializable
import kotlin.jvm.internal.Ref

// The debug panel's progress overlay (3). The asset-pack request (0), custom-tabs postMessage (1)
// and GMS lifecycle-callback (2) kinds of the merged class are gone: no app code reaches them.
class TaskRunnable(
    val mTaskId: Int,
    val primary: Any?,
    val secondary: Any?,
    val extra: Any?,
) : Runnable {

    constructor(secondary: Any?, extra: Serializable?, primary: Any?, taskId: Int) :
        this(taskId, primary, secondary, extra)

    override fun run() {
        when (mTaskId) {
            else -> {
                (secondary as Ref.ObjectRef<*>).element?.let {
                    (it as ProgressBar).clearAnimation()
                }
                val overlayView = (extra as Ref.ObjectRef<*>).element as View?
                (primary as DebugPanelAdapter.ViewHolder).buttonContainer.removeView(overlayView)
            }
        }
    }
}
