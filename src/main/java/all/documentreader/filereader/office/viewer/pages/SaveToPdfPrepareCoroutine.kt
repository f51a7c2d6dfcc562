/*
 * Clears WebWordStore.from, then runs ConfigValueProvider built with 3 as an action on the
 * activity.
 */
package all.documentreader.filereader.office.viewer.pages

import state.WebWordStore
import app.pdf.actions.ConfigValueProvider

internal suspend fun TemplateEditorActivity.SaveToPdfPrepareCoroutine() {
    WebWordStore.from = false
    runAction(
        ConfigValueProvider(3)
    )
}
