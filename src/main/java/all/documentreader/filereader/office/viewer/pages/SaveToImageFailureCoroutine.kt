/*
 * Reports a failed image save by clearing WebWordStore.from and running LoadFileSheetDialog with
 * 0.
 */
package all.documentreader.filereader.office.viewer.pages

import sheets.LoadFileSheetDialog
import state.WebWordStore

internal suspend fun TemplateEditorActivity.SaveToImageFailureCoroutine(onProgress: (Int) -> Unit) {
    WebWordStore.from = false
    runAction(LoadFileSheetDialog(onProgress, 0))
}
