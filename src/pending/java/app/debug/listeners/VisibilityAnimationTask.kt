package app.debug.listeners

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import kotlinx.coroutines.delay

class VisibilityAnimationTask(
    private val progressView: View,
    private val doneView: View,
    private val percentText: AppCompatTextView,
    private val holder: DebugPanelAdapter
) {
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
