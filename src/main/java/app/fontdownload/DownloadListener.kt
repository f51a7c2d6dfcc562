/*
 * Callback through which download progress and results reach callers.
 */
package app.fontdownload

import app.fendaren.DownloadState
import app.fendaren.FontDownloadInfo

interface DownloadListener {
    fun onStateChanged(info: FontDownloadInfo, state: DownloadState)
}
