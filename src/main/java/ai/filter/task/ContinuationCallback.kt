/*
 * Bridges AiFilterCallback to a suspended coroutine. Both events post a notifier Runnable to the
 * manager's main handler, so cancelAll can drop them before they run. onResult then resumes the
 * continuation with the result, only while it is still active.
 */
package ai.filter.task

import app.errors.AppHelper
import app.log.Logger2
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class ContinuationCallback(private val requestData: AiFilterRequestData, private val continuation: CancellableContinuation<AiFilterResult>) : AiFilterCallback() {
    override fun onStart() {
        AiFilterManager.mainHandler.post(ProcessStartNotifier())
    }

    override fun onResult(result: AiFilterResult) {
        val continuation = continuation
        AiFilterManager.mainHandler.post(ProcessEndNotifier())
        Logger2.log("AiFilterRequest aiFilterData.aiFileId:${requestData.aiFileUniqueKey} onProcessEnd null")
        try {
            // isActive is false after a resume or a cancellation, so a later onResult, such as a
            // cancel after an immediate success, does not resume twice. The catch logs anything a
            // racing resume throws.
            if (continuation.isActive) {
                continuation.resume(result)
            }
        } catch (e: Exception) {
            AppHelper.logException("lajrifsg", e)
        }
    }

    private class ProcessStartNotifier : Runnable {
        override fun run() {
        }
    }

    private class ProcessEndNotifier : Runnable {
        override fun run() {
        }
    }
}
