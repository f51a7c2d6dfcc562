/*
 * Finishes a successful image export. It clears the saving flag, sets the import flag and marks
 * the save in preferences. Then it posts a block that calls the activity's onImageSaved with the
 * file and callback.
 */
package all.documentreader.filereader.office.viewer.pages

import editor.EditorState
import app.filedata.PrefStore
import app.documents.process.ImportState
import java.io.File

internal class SaveToImageExportTask(
    private val activity: TemplateEditorActivity,
    private val onResult: (String) -> Unit,
    private val file: File?
) {
    suspend fun run() {
        EditorState.isSaving = false
        ImportState.active = true
        PrefStore.get(activity.applicationContext).markSaved()
        activity.post { activity.onImageSaved(file, onResult) }
    }
}
