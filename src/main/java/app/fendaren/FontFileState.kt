/*
 * Whether a font is present, missing, or mid-download with progress details.
 */
package app.fendaren

sealed class FontFileState {
    data object Exist : FontFileState()
    data object NoExist : FontFileState()
    data class Download(val downloadState: DownloadState) : FontFileState()
}
