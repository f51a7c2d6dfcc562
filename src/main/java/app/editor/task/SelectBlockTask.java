/*
 * Selects text in a block through the core, passing extend along, and posts the returned
 * rectangles to the main thread. It then reads the core's selection info and posts it with the
 * requested selection action. Unlike the other selection tasks, it does not require the block to
 * be the owner's selected block.
 */
package app.editor.task;

import android.graphics.RectF;

import lib.pdfeditor.ZjPDFCore;

import app.tasks.DispatchTask;

import unnamed.DispatchRunnable;

public final class SelectBlockTask extends TimedTask {
   public final TextEditorHelper owner;
   public final int page;
   public final BlockEntity block;
   public final boolean extend;
   public final EditAction selection;

   public SelectBlockTask(TextEditorHelper owner, int page, BlockEntity block, boolean extend, EditAction selection) {
      this.owner = owner;
      this.page = page;
      this.block = block;
      this.extend = extend;
      this.selection = selection;
   }

   @Override
   public final int getPriority() {
      return 93;
   }

   @Override
   public final void run() {
      if (this.owner.core != null && this.page == this.owner.currentPage && TextEditorHelper.isPageValid(this.owner, this.page) && this.block != null) {
         TextEditorHelper helper = this.owner;
         RectF[] rects = helper.core.editorSelectBlock(this.page, this.block.index, this.extend);
         // The rectangles are posted even if null. Because handler posts run in order, they reach
         // the main thread before the selection info posted next.
         helper.mainHandler.post(new DispatchRunnable(13, helper, rects));
         ZjPDFCore.SelectInfo selectInfo = helper.core.editorGetSelectInfo();
         helper.mainHandler.post(new DispatchTask(3, helper, selectInfo, this.selection));
      }

   }
}
