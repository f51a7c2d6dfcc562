/*
 * Deletes the selected characters inside the selected block on the core side, records one
 * TEXT_CONTENT action per undo step the delete added, and updates the block's empty flag. It runs
 * only on the current valid page, in SELECT_TEXT state, with a non-empty selection, and only for
 * the block that is still selected, so a task queued before the selection changed does nothing.
 * Afterwards it notifies the page change, posts UI runnables and selects block text on the page
 * again.
 */
package app.editor.task;

import textformat.FormatUtils;

import app.runner.DispatchRunnable;
import app.tasks2.DelayedPostRunnable;
import logging.FieldUtils;

public final class DeleteSelectedTextTask extends TimedTask {
   public final TextEditorHelper editor;
   public final int page;
   public final BlockEntity block;

   public DeleteSelectedTextTask(TextEditorHelper textEditorHelper, int i, BlockEntity blockEntity) {
      this.editor = textEditorHelper;
      this.page = i;
      this.block = blockEntity;
   }

   @Override
   public final int getPriority() {
      return 80;
   }

   @Override
   public final void run() {
      TextEditorHelper textEditorHelper = this.editor;
      if (textEditorHelper.core != null && this.page == textEditorHelper.currentPage  && TextEditorHelper.isPageValid(textEditorHelper, this.page) && textEditorHelper.state == EditMode.SELECT_TEXT && !textEditorHelper.selectionRects.isEmpty()) {
         BlockEntity currentBlock = this.block;
         // This is an identity comparison, so a different BlockEntity for the same block index
         // still aborts.
         if (currentBlock == null || currentBlock != textEditorHelper.selectedBlock) {
            return;
         }

         int startUndoCount = textEditorHelper.core.editorCanUndo();
         textEditorHelper.core.editorDeleteSelectCharsAndSave(this.page);
         int endUndoCount = textEditorHelper.core.editorCanUndo();
         int changeCount = endUndoCount - startUndoCount;
         StringBuilder builder = new StringBuilder("editTextRecord: deleteSelectText page:");
         FormatUtils.append(builder, this.page, " startUndoCount:", startUndoCount, " endUndoCount:");
         FieldUtils.log(builder.append(endUndoCount).append(" changeCount:").append(changeCount).toString());
         if (changeCount > 0) {
            for(int i = 0; i < changeCount; ++i) {
               textEditorHelper.core.recordEditorTextOrImageAction(this.page, EditAction.TEXT_CONTENT);
            }
         }

         textEditorHelper.mainHandler.post(new DelayedPostRunnable(this, 20));
         // Queried after the delete, so removing every character marks the block empty.
         boolean isEmptyBlock = textEditorHelper.core.editorIsEmptyBlock(this.page, this.block.index);
         this.block.empty = isEmptyBlock;
         TextEditorHelper.notifyPageChanged(textEditorHelper);
         textEditorHelper.mainHandler.post(new DispatchRunnable(this, 20));
         TextEditorHelper.selectBlockTextAt(textEditorHelper, page);
      }
   }
}
