/*
 * Emits a font and its download error as one event on the view model's error flow.
 */
package font.viewmodel

import fonts.DownloadError
import fonts.FontDownloadErrorEvent
import fonts.PdfFont

internal suspend fun JaldeTroFontViewModel.dispatchDownloadErrorContinuation(
    font: PdfFont,
    error: DownloadError
) {
    errorFlow.emit(FontDownloadErrorEvent(font, error))
}
