package editor

/** The template editor's image export: true while an image is being saved. */
object EditorState {
    @JvmField
    var isSaving = false
}
