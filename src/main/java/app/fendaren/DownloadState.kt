/*
 * Download progress: running, finished, or failed carrying a message.
 */
package app.fendaren

sealed class DownloadState {
    data object Downloading : DownloadState()
    data object DownloadSuccess : DownloadState()
    data class DownloadError(val msg: String) : DownloadState()
}
