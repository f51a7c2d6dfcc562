package ai.filter.task

import app.dispatch3.ToastTask
import app.dispatch4.DispatchRunnable
import app.photo.AdLoadCallback

/**
 * Both events run later on the main thread, in post order; cancelAll discards any still pending.
 */
class PostingCallback(private val onEnd: AdLoadCallback) : AiFilterCallback() {
    override fun onStart() {
        AiFilterManager.mainHandler.post(ToastTask(onEnd))
    }

    override fun onResult(result: AiFilterResult) {
        AiFilterManager.mainHandler.post(DispatchRunnable(10, onEnd, result))
    }
}
