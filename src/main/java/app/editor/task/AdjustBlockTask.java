/*
 * Resizes one text block on the current page through the editor core, as a prioritised task. run
 * checks that the page is still current and that this block is still selected for adjusting. It
 * then saves the new bounds, records one resize action per undo step the core added, and refreshes
 * the page, the block, the view and the callback.
 */
package app.editor.task;

import android.graphics.RectF;

import logging.Logger2;

public final class AdjustBlockTask extends TimedTask {

    public final TextEditorHelper editor;
    public final int activeIndex;
    public final RectF newRect;
    public final int blockIndex;

    public AdjustBlockTask(TextEditorHelper editor, int activeIndex, int blockIndex, RectF newRect) {
        this.editor = editor;
        this.activeIndex = activeIndex;
        this.blockIndex = blockIndex;
        this.newRect = newRect;
    }

    @Override
    public final int getPriority() {
        // Fixed rank read by the task queue's comparator.
        return 90;
    }

    @Override
    public final void run() {
        // The task may run after the page has changed, so a stale page index makes it a no-op.
        if (editor.core != null && activeIndex == editor.currentPage && TextEditorHelper.isPageValid(editor, activeIndex)) {
            if (editor.state != EditMode.ADJUST_TEXT_BLOCK || editor.selectedBlock == null || editor.selectedBlock.index != blockIndex) {
                return;
            }
            int canUndoStart = editor.core.editorCanUndo();
            editor.core.editorAdjustBlockBoundsAndSave(activeIndex, blockIndex, newRect.left, newRect.top, newRect.right);
            int canUndoEnd = editor.core.editorCanUndo();
            // Undo counts of 4 before and 6 after give 2 resize records; a change of zero or less
            // adds none.
            int undoDiff = canUndoEnd - canUndoStart;
            Logger2.log("editTextRecord: adjustTextBlock page:" + activeIndex + " startUndoCount:" + canUndoStart + " endUndoCount:" + canUndoEnd + " changeCount:" + undoDiff);
            // One resize record per undo step added by the core
            if (undoDiff > 0) {
                for (int i = 0; i < undoDiff; i++) {
                    editor.core.recordEditorTextOrImageAction(activeIndex, EditAction.TEXT_RESIZE);
                }
            }
            TextEditorHelper.notifyPageChanged(editor);
            editor.refreshBlock(blockIndex, null);
            // Posted so that invalidate runs on the main thread, whatever thread runs this task.
            editor.mainHandler.post(editor.pageView::invalidate);
            TextEditorCallbackProxy listener = editor.callback;
            if (listener != null) {
                listener.onRestore();
            }
        }
    }
}
