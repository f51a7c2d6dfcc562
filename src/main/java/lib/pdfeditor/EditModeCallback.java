/*
 * Turns editor callbacks into core tasks for the reader view: a commit queues a delete-text task
 * and a batch of cids queues an insert-text task, both for the editor's current page and selected
 * block. Each path returns early unless the mode is EditText and both a focus record and a text
 * editor exist. When the focused page differs from the editor's page, no task runs; the focus is
 * marked RESTORE_INPUT and the reader moves to the focused page.
 */
package lib.pdfeditor;

import app.editor.task.DeleteTextTask;
import app.editor.task.EditAction;
import app.editor.task.EditorListener;
import app.editor.task.InsertTextTask;
import app.editor.task.TextEditFocusInfo;

public final class EditModeCallback implements EditorListener {

    public final PDFReaderView wrapper;

    public EditModeCallback(PDFReaderView wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public final void commitEditing() {
        if (wrapper.mode != PDFReaderView.Mode.EditText) {
            return;
        }
        TextEditFocusInfo oldFocus = wrapper.focusInfo;
        if (oldFocus == null) {
            return;
        }

        if (wrapper.textEditor == null) {
            return;
        }

        if (oldFocus.pageIndex == wrapper.textEditor.currentPage) {
            wrapper.textEditor.runOnCore(new DeleteTextTask(wrapper.textEditor,
                    wrapper.textEditor.currentPage, wrapper.textEditor.selectedBlock));
            // When checkVisible(false) returns false after the task is queued, pendingRefocus is
            // set and the focused page is displayed again.
            if (!wrapper.textEditor.checkVisible(false)) {
                wrapper.pendingRefocus = true;
                wrapper.setDisplayedViewIndex(wrapper.focusInfo.pageIndex);
            }
        } else {
            wrapper.focusInfo.refocusAction = EditAction.RESTORE_INPUT;
            wrapper.setDisplayedViewIndex(wrapper.focusInfo.pageIndex);
        }
    }

    @Override
    public final void applyEdits(int[] cids) {
        // An empty cids array is dropped before any mode check, so no insert task is ever built
        // for it.
        if (cids.length == 0) {
            return;
        }
        if (wrapper.mode != PDFReaderView.Mode.EditText) {
            return;
        }
        TextEditFocusInfo oldFocus = wrapper.focusInfo;
        if (oldFocus == null) {
            return;
        }

        if (wrapper.textEditor == null) {
            return;
        }

        if (oldFocus.pageIndex == wrapper.textEditor.currentPage) {
            wrapper.textEditor.runOnCore(new InsertTextTask(wrapper.textEditor,
                    wrapper.textEditor.currentPage, wrapper.textEditor.selectedBlock, cids));
            if (!wrapper.textEditor.checkVisible(false)) {
                wrapper.pendingRefocus = true;
                wrapper.setDisplayedViewIndex(wrapper.focusInfo.pageIndex);
            }
        } else {
            wrapper.focusInfo.refocusAction = EditAction.RESTORE_INPUT;
            wrapper.setDisplayedViewIndex(wrapper.focusInfo.pageIndex);
        }
    }
}
