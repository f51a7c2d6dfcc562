/*
 * Publishes the applied font and its uninstalled flag on the view model's success flow.
 */
package font.viewmodel

import fonts.FontStateEvent
import fonts.PdfFont

internal suspend fun JaldeTroFontViewModel.applyFontContinuation(
    font: PdfFont,
    isUninstalled: Boolean
) {
    successFlow.emit(FontStateEvent(font, true, isUninstalled, false))
}
