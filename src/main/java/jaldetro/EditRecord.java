package jaldetro;

import app.editor.task.EditAction;

/**
 * One committed edit of a page: which page and what kind of edit; a style change also keeps the
 * text size or colour it set.
 */
public final class EditRecord {
    public final int page;
    public final EditAction action;
    public float size;
    public int color;

    public EditRecord(int page, EditAction action) {
        this.page = page;
        this.action = action;
    }
}
