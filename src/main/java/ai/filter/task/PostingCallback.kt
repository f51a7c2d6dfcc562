/*
 * Forwards start and result events to an AdLoadCallback on the main thread, via the manager's
 * handler, so cancelAll can drop undelivered ones.
 */
package ai.filter.task

import app.photo.AdLoadTask.AdLoadCallback

class PostingCallback(private val onEnd: AdLoadCallback) : AiFilterCallback() {
    override fun onStart() {
        AiFilterManager.mainHandler.post { onEnd.onStart() }
    }

    override fun onResult(result: AiFilterResult) {
        AiFilterManager.mainHandler.post { onEnd.onResult(result) }
    }
}
