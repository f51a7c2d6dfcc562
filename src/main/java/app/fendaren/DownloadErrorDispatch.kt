/*
 * Marks a font as failed to download and routes the failure. If the owning JaldeTroFontViewModel
 * has been cleared, the failure goes straight to FontManager on the main thread; otherwise it
 * continues in the view model's own scope.
 */
package app.fendaren

import app.support.NotificationParams
import font.viewmodel.dispatchDownloadErrorContinuation
import font.viewmodel.JaldeTroFontViewModel
import fonts.DownloadError
import fonts.DownloadStatus
import fonts.PdfFont
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DownloadErrorDispatch(
    private val state: PdfFont,
    private val callback: NotificationParams,
    private val error: DownloadError
) {
    fun run() {
        state.status = DownloadStatus.DOWNLOAD_ERROR
        val viewModel = callback.target as JaldeTroFontViewModel
        viewModel.updateFont(state)
        // When cleared is set, the view model is bypassed: the FontManager.fontList entry with the
        // same localPath copies the error status, and the state is emitted on fontScope from a new
        // main-thread scope.
        if (viewModel.cleared) {
            CoroutineScope(Dispatchers.Main).launch {
                // 通知FontManager状态更新
                val font = FontManager.fontList.firstOrNull { it.localPath == state.localPath }
                if (font != null) {
                    font.status = state.status // 使用权威状态
                }
                FontManager.fontScope.emit(state)
            }
        } else {
            viewModel.scope.launch { viewModel.dispatchDownloadErrorContinuation(state, error) }
        }
    }
}
