/*
 * Shows a progress view and steps its percent text through 0, 30, 60 and 100 via
 * DebugPanelAdapter, then hides the progress view and shows the done view. The waits are 500, 500,
 * 500 and 300 ms, so the done view appears about 1.8 s after the start.
 */
package app.debug.listeners

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlin.coroutines.Continuation

class VisibilityAnimationTask(
    private val progressView: View,
    private val doneView: View,
    private val percentText: AppCompatTextView,
    private val holder: DebugPanelAdapter,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>? = null
) : suspend (CoroutineScope) -> Unit {
    /** Run as a coroutine block (the debug panel launches it). */
    override suspend fun invoke(scope: CoroutineScope) = run()

    /**
     * This method sets view visibility and text directly, so the coroutine running it must be on
     * the main thread.
     */
    suspend fun run() {
        progressView.visibility = View.VISIBLE
        DebugPanelAdapter.setProgressText(percentText, holder, 0); delay(500)
        DebugPanelAdapter.setProgressText(percentText, holder, 30); delay(500)
        DebugPanelAdapter.setProgressText(percentText, holder, 60); delay(500)
        DebugPanelAdapter.setProgressText(percentText, holder, 100); delay(300)
        progressView.visibility = View.GONE
        doneView.visibility = View.VISIBLE
    }
}
