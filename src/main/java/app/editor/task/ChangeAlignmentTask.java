/*
 * Sets the alignment of the selected text block on the current page, saves the page content, and
 * records one alignment action per undo step that this produced. The alignment is then read back
 * from the core, stored on the block and reported through the callback on the main thread. The
 * page change is notified, a page-view refresh is posted, and a refresh chosen by the edit mode's
 * ordinal follows. A request whose block is no longer the owner's selected block is ignored
 * without logging.
 */
package app.editor.task;

import android.os.Handler;

import app.tasks2.TaskDispatcher;

import lib.pdfeditor.PDFPageView;
import lib.pdfeditor.ZjPDFCore;

import logging.Logger2;


public final class ChangeAlignmentTask extends TimedTask {
   public final TextEditorHelper owner;
   public final int page;
   public final BlockEntity block;
   public final ZjPDFCore.Alignment alignment;
   public final EditMode mode;

   public ChangeAlignmentTask(TextEditorHelper owner, int page, BlockEntity block, ZjPDFCore.Alignment alignment, EditMode mode) {
      this.owner = owner;
      this.page = page;
      this.block = block;
      this.alignment = alignment;
      this.mode = mode;
   }

   @Override
   public final int getPriority() {
      // Same fixed priority as the delete and move tasks.
      return 90;
   }

   @Override
   public final void run() {
      // Identity comparison with selectedBlock drops the request when a different block was
      // selected after it was queued.
      if (this.owner.core != null && this.page == this.owner.currentPage && TextEditorHelper.isPageValid(this.owner, this.page) && this.block == this.owner.selectedBlock) {
         int startUndoCount = this.owner.core.editorCanUndo();
         this.owner.core.editorBlockSetAlignment(this.page, this.block.index, this.alignment.getAlign());
         // Saving sits between the two undo reads, so any undo step it adds is counted and
         // labelled along with the alignment change.
         this.owner.core.editorSaveContent(this.page);
         int endUndoCount = this.owner.core.editorCanUndo();
         int changeCount = endUndoCount - startUndoCount;
         Logger2.log("editTextRecord: changeTextAlignment page:" + this.page + " startUndoCount:" + startUndoCount + " endUndoCount:" + endUndoCount + " changeCount:" + changeCount);
         EditAction action;
         if (changeCount > 0) {
            for(int k = 0; k < changeCount; ++k) {
               // Reset on each pass; an alignment outside the four cases stays UNKNOWN and records
               // nothing even when changeCount is positive.
               action = EditAction.UNKNOWN;
               switch (this.alignment) {
                  case ALIGN_LEFT:
                     action = EditAction.TEXT_ALIGNMENT_LEFT;
                     break;
                  case ALIGN_CENTER:
                     action = EditAction.TEXT_ALIGNMENT_CENTER;
                     break;
                  case ALIGN_RIGHT:
                     action = EditAction.TEXT_ALIGNMENT_RIGHT;
                     break;
                  case ALIGN_JUSTIFY:
                     action = EditAction.TEXT_ALIGNMENT_JUSTIFY;
               }

               if (action != EditAction.UNKNOWN) {
                  this.owner.core.recordEditorTextOrImageAction(this.page, action);
               }
            }
         }

         // The core's value is used rather than this.alignment. Copying it to a final local lets
         // the posted Runnable report exactly the value written to block.order.
         final int order = this.owner.core.editorGetBlockAlignment(this.page, this.block.index);
         this.block.order = order;
         this.owner.mainHandler.post(new Runnable() {
            @Override
            public final void run() {
               TextEditorCallbackProxy listener = ChangeAlignmentTask.this.owner.callback;
               if (listener != null) {
                  // The alignment value read back from the core is what reaches onPageSelected.
                  listener.onPageSelected(order);
               }

            }
         });
         TextEditorHelper.notifyPageChanged(this.owner);
         TextEditorHelper helper = this.owner;
         Handler handler = helper.mainHandler;
         PDFPageView pageView = helper.pageView;
         // Posts code 23 against the page view, the same follow-up the move task sends after
         // translating a block.
         handler.post(new TaskDispatcher(pageView, 23));
         // Follow-up refresh depends on the position of the current edit mode
         switch (this.mode.ordinal()) {
            // Ordinals 1 and 3 refresh the block and 3 also updates its selection area, 2
            // reselects block text on the page, and any other ordinal does nothing; reordering the
            // EditMode constants changes which branch runs.
            case 1:
               this.owner.refreshBlock(this.block.index, (EditAction)null);
               break;
            case 2:
               TextEditorHelper.selectBlockTextAt(this.owner, this.page);
               break;
            case 3:
               this.owner.refreshBlock(this.block.index, (EditAction)null);
               TextEditorHelper.updateSelectionArea(this.owner, this.page, this.block.index, (EditAction)null);
         }
      }

   }
}
