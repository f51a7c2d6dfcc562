/*
 * Clears the shared saving flag, then posts a block that passes its argument on to onProgress.
 */
package all.documentreader.filereader.office.viewer.pages

import editor.EditorState

internal class SaveToImageProgressTask(
    private val activity: TemplateEditorActivity,
    private val onProgress: (Int) -> Unit
) {
    suspend fun run() {
        EditorState.isSaving = false
        activity.post { onProgress(it) }
    }
}
