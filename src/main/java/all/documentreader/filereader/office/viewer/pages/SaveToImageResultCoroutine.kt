/*
 * Clears WebWordStore.from, then runs LoadFileErrorDialog with the out-of-memory flag and 0 as an
 * activity action.
 */
package all.documentreader.filereader.office.viewer.pages

import sheets.LoadFileErrorDialog
import state.WebWordStore

internal suspend fun TemplateEditorActivity.SaveToImageResultCoroutine(
    onProgress: (Int) -> Unit,
    heapFull: Boolean
) {
    WebWordStore.from = false
    runAction(LoadFileErrorDialog(onProgress, heapFull, 0))
}
