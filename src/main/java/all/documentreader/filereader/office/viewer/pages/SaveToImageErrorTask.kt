/*
 * Clears the shared saving flag after an image save error, then posts an empty block.
 */
package all.documentreader.filereader.office.viewer.pages

import editor.EditorState

internal class SaveToImageErrorTask(private val activity: TemplateEditorActivity) {
    suspend fun run() {
        EditorState.isSaving = false
        activity.post { }
    }
}
