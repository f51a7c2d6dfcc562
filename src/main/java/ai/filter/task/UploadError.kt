/*
 * Lists the ways an upload task can fail, each as a singleton case.
 */
package ai.filter.task

sealed class UploadError {
    /**
     * Optional exception behind the failure; null when none was recorded.
     */
    var cause: Throwable? = null

    //unknown error
    data object UnknownError : UploadError()

    //user cancel
    data object Canceled : UploadError()

    //download failed
    data object DownloadFailed : UploadError()

    data object RequestProcessFailed : UploadError()
    data object QueryDownloadTimeOut : UploadError()

    // Upload Failed
    data object UploadFailed : UploadError()
    data object GetUploadUrlFailed : UploadError()
}
