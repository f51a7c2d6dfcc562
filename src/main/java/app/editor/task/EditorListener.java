package app.editor.task;

/**
 * Hears the text typed into the editor's input view: a delete on empty input commits the edit,
 * typed characters arrive as code points.
 */
public interface EditorListener {
    void commitEditing();

    void applyEdits(int[] cids);
}
