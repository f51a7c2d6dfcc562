/*
 * The states a filter request passes through: initial, processing with an UploadPhase, success, or
 * failure with an UploadError. The short toString texts appear in the manager's logs.
 */
package ai.filter.task

sealed class AiFilterResult {
    data object InitResult : AiFilterResult() {
        override fun toString() = "Init"
    }
    data class ProcessingResult(val state: UploadPhase) : AiFilterResult() {
        override fun toString() = "Processing(state=$state)"
    }
    data object SuccessResult : AiFilterResult() {
        override fun toString() = "Success"
    }
    data class FailedResult(val state: UploadError) : AiFilterResult() {
        override fun toString() = "Failed(state=$state)"
    }
}
