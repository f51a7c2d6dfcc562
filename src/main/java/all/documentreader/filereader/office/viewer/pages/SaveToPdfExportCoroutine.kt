/*
 * Finishes a successful PDF export by clearing WebWordStore.from, setting ImportState.active and
 * notifying PrefStore.
 */
package all.documentreader.filereader.office.viewer.pages

import app.filedata.PrefStore
import app.documents.process.ImportState
import state.WebWordStore
import tasks.ExportResultTask
import java.io.File

internal suspend fun TemplateEditorActivity.SaveToPdfExportCoroutine(
    onName: (String) -> Unit,
    path: File
) {
    WebWordStore.from = false
    // These state updates happen before runAction, so ExportResultTask, given the file and 1,
    // starts with them already set.
    ImportState.active = true
    PrefStore.getInstance(applicationContext).onExportDone()
    runAction(ExportResultTask(this, onName, path, 1))
}
