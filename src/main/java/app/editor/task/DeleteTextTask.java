/*
 * Deletes text in the selected block of the current page, then copies the core's new undo entries
 * into the editor's action history and refreshes the page. run() does nothing unless the core
 * exists, the task's page is the current valid page, the editor is in a text mode and the block is
 * still the selected one. This means a task queued before the user moved on has no effect.
 */
package app.editor.task;


import app.tasks2.TaskDispatcher;

import app.viewer.base.ActionRunnable;

import logging.Logger2;

public final class DeleteTextTask extends TimedTask {

    public final TextEditorHelper editor;
    public final int pageIndex;
    public final BlockEntity block;

    public DeleteTextTask(TextEditorHelper editor, int pageIndex,
                          BlockEntity block) {
        this.editor = editor;
        this.pageIndex = pageIndex;
        this.block = block;
    }

    @Override
    public void run() {
        if (editor.core == null || editor.currentPage < 0 || pageIndex != editor.currentPage)
            return;
        if (!TextEditorHelper.isPageValid(editor, pageIndex)) return;
        if (editor.state != EditMode.EDIT_TEXT && editor.state != EditMode.SELECT_TEXT) return;
        if (block == null || block != editor.selectedBlock) return;

        // The core's undo depth is read before and after the deletion, and the difference is the
        // number of undo steps this deletion produced.
        int startUndoCount = editor.core.editorCanUndo();
        boolean changed = false;

        // SELECT_TEXT removes the whole selection and EDIT_TEXT removes one character. Both core
        // calls also save the page content.
        if (editor.state == EditMode.SELECT_TEXT) {
            editor.core.editorDeleteSelectCharsAndSave(pageIndex);
            changed = true;
        }
        if (editor.state == EditMode.EDIT_TEXT) {
            editor.core.editorDeleteCharAndSave(pageIndex);
            changed = true;
        }
        if (changed){
            editor.mainHandler.post(new TaskDispatcher(this,24));
        }
        int endUndoCount = editor.core.editorCanUndo();
        // Example: 4 before and 5 after gives 1, so one action is recorded. If the core added
        // nothing, the result is 0 and the loop is skipped.
        int revokeLimitCount = endUndoCount - startUndoCount;
        Logger2.log("editTextRecord: deleteText page:" + pageIndex + " " +
                "startUndoCount:" + startUndoCount + " endUndoCount:" + endUndoCount +
                " " + "changeCount:" + revokeLimitCount);

        // one undo record per change made by the core
        if (revokeLimitCount > 0) {
            for (int i = 0; i < revokeLimitCount; i++) {
                editor.core.recordEditorTextOrImageAction(pageIndex,
                        EditAction.TEXT_CONTENT);
            }
        }

        // Reads the block's empty flag from the core again, because the deletion may have cleared
        // the block.
        block.empty = editor.core.editorIsEmptyBlock(pageIndex, block.index);
        TextEditorHelper.notifyPageChanged(editor);
        if (editor.state == EditMode.SELECT_TEXT) {
            editor.mainHandler.post(new TaskRunner(this,2));
        } else if (editor.state == EditMode.EDIT_TEXT){
            editor.mainHandler.post(new ActionRunnable(this,28));
        }
        TextEditorHelper.selectBlockTextAt(editor, pageIndex);
    }

    @Override
    public int getPriority() {
        return 97;
    }
}
