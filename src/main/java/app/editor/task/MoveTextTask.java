/*
 * Moves the selected text block by dx and dy on the current page and saves, recording TEXT_MOVE
 * for each undo step this added. It runs only in ADJUST_TEXT_BLOCK mode and only while the
 * selected block's index still equals blockIndex. Afterwards the page change is notified, the
 * block is refreshed, a page-view refresh with code 23 is posted, and the callback hears that the
 * cursor moved.
 */
package app.editor.task;

import android.os.Handler;

import lib.pdfeditor.PDFPageView;

import app.tasks2.TaskDispatcher;

import logging.Logger2;


public final class MoveTextTask extends TimedTask {
   public final TextEditorHelper owner;
   public final int page;
   public final int blockIndex;
   public final float dx;
   public final float dy;

   public MoveTextTask(TextEditorHelper owner, int page, int blockIndex, float dx, float dy) {
      this.owner = owner;
      this.page = page;
      this.blockIndex = blockIndex;
      this.dx = dx;
      this.dy = dy;
   }

   @Override
   public final int getPriority() {
      return 90;
   }

   @Override
   public final void run() {
      // Matching is by index, not by block object; a stale move is dropped without logging.
      if (this.owner.core != null && this.page == this.owner.currentPage && TextEditorHelper.isPageValid(this.owner, this.page) && this.owner.state == EditMode.ADJUST_TEXT_BLOCK && this.owner.selectedBlock != null && this.owner.selectedBlock.index == this.blockIndex) {
         int startUndoCount = this.owner.core.editorCanUndo();
         // Translation and save happen in one core call, so both fall between the two undo reads.
         this.owner.core.editorTranslateBlockAndSave(this.page, this.blockIndex, this.dx, this.dy);
         int endUndoCount = this.owner.core.editorCanUndo();
         int changeCount = endUndoCount - startUndoCount;
         Logger2.log("editTextRecord: moveText page:" + this.page + " startUndoCount:" + startUndoCount + " endUndoCount:" + endUndoCount + " changeCount:" + changeCount);
         if (changeCount > 0) {
            for(int k = 0; k < changeCount; ++k) {
               this.owner.core.recordEditorTextOrImageAction(this.page, EditAction.TEXT_MOVE);
            }
         }

         TextEditorHelper.notifyPageChanged(this.owner);
         this.owner.refreshBlock(this.blockIndex, (EditAction)null);
         TextEditorHelper helper = this.owner;
         Handler handler = helper.mainHandler;
         PDFPageView pageView = helper.pageView;
         handler.post(new TaskDispatcher(pageView, 23));
         TextEditorCallbackProxy listener = this.owner.callback;
         // onCursorMoved is called on this task's thread, not posted to mainHandler.
         if (listener != null) {
            listener.onCursorMoved();
         }

      }
   }
}
