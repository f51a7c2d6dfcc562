/*
 * Runnable unit that AiFilterManager queues on its priority executor, keyed by enqueueTime so the
 * most recently queued task runs first. Subclasses supply cancel, the current state and
 * updateState. TaskParams carries the fields the server-response callbacks fill in. DownloadResult
 * is the value those callbacks resume their continuations with.
 */
package ai.filter.task

abstract class AiFilterTask: Runnable, Comparable<AiFilterTask> {
    abstract fun cancel()
    var enqueueTime: Long = 0L
    abstract val state: AiFilterResult
    abstract fun updateState(state: AiFilterResult.ProcessingResult)
    val params = TaskParams()

    // True when the task ended as failed with the canceled state
    fun isInitial(): Boolean {
        return state == AiFilterResult.FailedResult(UploadError.Canceled)
    }

    /**
     * Reversed order. With this.enqueueTime 200 and other 100, 100.compareTo(200) is -1, so this
     * sorts first and the queue hands out the newest task first.
     */
    override fun compareTo(other: AiFilterTask): Int {
        // Compare based on timestamps
        return other.enqueueTime.compareTo(enqueueTime)
    }

    sealed class DownloadResult {
        data class SuccessDownload(val uri: String) : DownloadResult() {
            override fun toString() = "Success(uri=$uri)"
        }
        data class FailedDownload(val error: Throwable) : DownloadResult() {
            override fun toString() = "Failed(error=$error)"
        }
    }

    /**
     * Empty strings until StartToS3Callback or UploadUrlCallback copy values from a response's
     * data object.
     */
    class TaskParams {
        var bucket = ""
        var packageName = ""
        var area = ""
        var addition = ""
        var other = ""
    }
}
