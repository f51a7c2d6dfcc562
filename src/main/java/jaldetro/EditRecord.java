package jaldetro;

import app.editor.task.EditAction;

/**
 * One committed edit of a page: which page and what kind of edit.
 */
public final class EditRecord {
    public final int page;
    public final EditAction action;

    public EditRecord(int page, EditAction action) {
        this.page = page;
        this.action = action;
    }
}
