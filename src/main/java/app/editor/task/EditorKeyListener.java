/*
 * Watches the delete key on an editor view and commits editing when delete is pressed and released
 * while the text is empty.
 */
package app.editor.task;

import android.view.KeyEvent;
import android.view.View;

import lib.zj.editor.EditorView;
import lib.pdfeditor.EditModeCallback;

public final class EditorKeyListener implements View.OnKeyListener {
    public final EditorView editorView;

    public EditorKeyListener(EditorView editorView) {
        this.editorView = editorView;
    }


    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        if (!editorView.listenDeleteKey || keyCode != 67) {
            return false;
        }
        // Action 0 is key down: emptiness is sampled before the delete takes effect and kept on
        // the view for the key-up. Deleting the last character therefore does not commit.
        if (event.getAction() == 0) {
            CharSequence text = editorView.getText();
            editorView.emptyOnDeleteDown = text == null || text.length() == 0;
        } else if (event.getAction() == 1 && editorView.emptyOnDeleteDown) {
            // Delete released while the text was already empty
            final EditorListener editorListener = editorView.editorListener;
            if (editorListener != null) {
                ((EditModeCallback) editorListener).commitEditing();
            }
        }
        // Returning false leaves the event to the view's normal handling.
        return false;
    }
}
