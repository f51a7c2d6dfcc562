/*
 * Ends a PDF save by clearing WebWordStore.from and hiding the loading indicator through
 * runAction.
 */
package all.documentreader.filereader.office.viewer.pages

import app.pdf.actions.PageTapAction
import state.WebWordStore

internal suspend fun TemplateEditorActivity.SaveToPdfDoneCoroutine() {
    WebWordStore.from = false
    runAction { setLoadingVisible(false) }
}
