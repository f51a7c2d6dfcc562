/*
 * Hides the loading animation and reveals the enabled retain button, then runs the optional
 * callback. Loading stays visible for at least 500 ms after helper.loadingStart.
 */
package all.documentreader.filereader.office.viewer.produce.iap

import android.view.View
import kotlin.math.abs
import kotlinx.coroutines.delay

internal suspend fun runTryDismissLoading(helper: QuiteRetainHelper, onEnd: (() -> Unit)? = null) {
    // Activity 已销毁或正在结束时直接返回
    if (helper.activity.isDestroyed || helper.activity.isFinishing) return
    // Cancelled first so the timeout runnable cannot run after this dismissal.
    helper.activity.handler.removeCallbacks(helper.timeoutRunnable)
    // 已经结束
    if (helper.retainButton?.visibility == View.VISIBLE) {
        onEnd?.invoke()
        return
    }

    // 180 ms elapsed gives a 320 ms delay; 700 ms elapsed gives none.
    val elapsedTime = abs(System.currentTimeMillis() - helper.loadingStart)
    if (elapsedTime < 500) {
        delay(500 - elapsedTime)
    }

    helper.loadingAnim?.let { helper.setLoading(it, false) }

    helper.retainButton?.visibility = View.VISIBLE
    helper.retainButton?.isEnabled = true
    onEnd?.invoke()
}
