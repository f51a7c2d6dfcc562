package jaldetro;

import java.util.ArrayList;

import app.editor.task.EditAction;

/**
 * The text and image edits of one open document: the ones in progress and the committed records.
 */
public final class JaldeTroTextManager {
    public final ArrayList<EditRecord> records = new ArrayList<>();
    public final ArrayList<EditRecord> pending = new ArrayList<>();

    public synchronized void add(int page, EditAction action) {
        pending.add(new EditRecord(page, action));
    }

    /** Moves the edits in progress to the committed records. */
    public synchronized void commitEdits() {
        records.addAll(pending);
        pending.clear();
    }

    public synchronized boolean hasChanges() {
        return !records.isEmpty() || !pending.isEmpty();
    }

    public synchronized boolean hasImageChanges() {
        for (EditRecord record : records) {
            switch (record.action) {
                case IMAGE_ADD:
                case IMAGE_DELETE:
                case IMAGE_RESIZE_OR_MOVE:
                case IMAGE_ROTATE:
                    return true;
                default:
                    break;
            }
        }
        return false;
    }

    /** Drops the edits in progress; committed records stay. */
    public synchronized void reset() {
        pending.clear();
    }

    public synchronized void clear() {
        records.clear();
        pending.clear();
    }
}
