/*
 * Inserts a sequence of code points into the selected text block of the current page, replacing
 * any active selection first. Each code point is handled as a newline, a deletion marker (-1 in
 * edit mode) or a character. Deletions are collected and applied in one batch just before the next
 * newline or character, and any left over are applied at the end. After one save, the task counts
 * the new core undo entries, records one text-content action per entry, updates the block's empty
 * flag and posts page refreshes to the main handler.
 */
package app.editor.task;


import app.runner.DispatchRunnable;

import app.tasks2.TaskCallback;

import app.tasks2.TaskDispatcher;

import lib.pdfeditor.ZjPDFCore;

import logging.Logger2;

public final class InsertTextTask extends TimedTask {

    public final TextEditorHelper editor;
    public final int pageIndex;
    public final BlockEntity block;
    public final int[] codePoints;

    public InsertTextTask(TextEditorHelper editor, int pageIndex,
                          BlockEntity block, int[] codePoints){
        this.editor = editor;
        this.pageIndex = pageIndex;
        this.block = block;
        this.codePoints = codePoints;
    }

    @Override
    public void run() {
        if (editor.core == null || editor.currentPage < 0 || pageIndex != editor.currentPage)
            return;
        if (!TextEditorHelper.isPageValid(editor, pageIndex)) return;
        if (editor.state != EditMode.EDIT_TEXT && editor.state != EditMode.SELECT_TEXT) return;
        if (block == null || block != editor.selectedBlock) return;
        // An empty array changes nothing, so the task returns before it touches undo state or
        // posts any UI work.
        if (codePoints.length == 0) {
            return;
        }
        // Undo depth is read before any edit, so the later difference covers the removed
        // selection, the deletions, the newlines and the inserted characters together.
        final int startUndoCount = editor.core.editorCanUndo();
        if (editor.state == EditMode.SELECT_TEXT) {
            // Uses the delete call that does not save. The content is saved once, after the loop.
            editor.core.editorDeleteSelectChars(pageIndex);
            editor.mainHandler.post(new TaskCallback(this, 21));
        }
        editor.mainHandler.post(new DispatchRunnable(this, 21));
        // Counts -1 markers that have not been applied yet. For {-1, -1, 'a'} in edit mode the
        // count reaches 2, then deleteChars removes two characters before 'a' is inserted.
        int pendingDelete = 0;
        for (int cp : codePoints) {
            if (cp == '\n') {
                if (TextEditorHelper.deleteChars(editor, pageIndex, pendingDelete)) {
                    // After a batch delete succeeds, the editor's current font is set on the core
                    // again before the next insertion.
                    if (editor.currentFont != null) editor.core.editorSetFont(editor.currentFont);
                    pendingDelete = 0;
                }
                editor.core.editorNewline(pageIndex);
                // right-aligned blocks get a leading space on the new line
                if (editor.core != null && editor.selectedBlock != null) {
                    // The block's own order is used unless it equals ALIGN_NONE. In that case the
                    // core is asked for the block's alignment.
                    final int contentAlign = editor.selectedBlock.order != ZjPDFCore.Alignment.ALIGN_NONE.getAlign() ? editor.selectedBlock.order : editor.core.editorGetBlockAlignment(pageIndex, editor.selectedBlock.index);
                    if (contentAlign == ZjPDFCore.Alignment.ALIGN_RIGHT.getAlign()) {
                        editor.core.editorInsertChar(pageIndex, ' ');
                    }
                }
            } else if (cp == -1 && editor.state == EditMode.EDIT_TEXT) {
                // -1 stands for one character to delete
                pendingDelete++;
            } else {
                if (TextEditorHelper.deleteChars(editor, pageIndex, pendingDelete)) {
                    if (editor.currentFont != null) editor.core.editorSetFont(editor.currentFont);
                    pendingDelete = 0;
                }
                editor.core.editorInsertChar(pageIndex, cp);
            }
        }
        // Applies deletions still pending when the sequence ends with -1 markers.
        if (pendingDelete > 0) {
            TextEditorHelper.deleteChars(editor, pageIndex, pendingDelete);
        }

        // One save covers every change made above.
        editor.core.editorSaveContent(pageIndex);
        int endUndoCount = editor.core.editorCanUndo();
        int revokeLimitCount = endUndoCount - startUndoCount;
        Logger2.log("editTextRecord: insertText page:" + pageIndex + " " +
                "startUndoCount:" + startUndoCount + " endUndoCount:" + endUndoCount +
                " " + "changeCount:" + revokeLimitCount);

        if (revokeLimitCount > 0) {
            for (int i = 0; i < revokeLimitCount; i++) {
                editor.core.recordEditorTextOrImageAction(pageIndex,
                        EditAction.TEXT_CONTENT);
            }
        }
        block.empty = editor.core.editorIsEmptyBlock(pageIndex, block.index);
        TextEditorHelper.notifyPageChanged(editor);
        if (editor.state == EditMode.SELECT_TEXT) {
            editor.mainHandler.post(new TaskDispatcher(this,25));
        }
        editor.mainHandler.post(new TaskDispatcher(editor.pageView, 23));
        TextEditorHelper.selectBlockTextAt(editor, pageIndex);
    }

    @Override
    public int getPriority() {
        return 97;
    }
}
