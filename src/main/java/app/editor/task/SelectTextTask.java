/*
 * Requests a selection spanning the whole rectangle of the selected block and posts the resulting
 * rectangles together with the core's selection info to the main thread with code 4. The block
 * must still be the selected one and have a non-empty rect. If the core returns no rectangles or
 * no info, nothing is posted.
 */
package app.editor.task;

import android.graphics.RectF;

import lib.pdfeditor.ZjPDFCore;

import app.tasks.DispatchTask;

public final class SelectTextTask extends TimedTask {
   public final TextEditorHelper owner;
   public final int page;
   public final BlockEntity block;

   public SelectTextTask(TextEditorHelper owner, int page, BlockEntity block) {
      this.owner = owner;
      this.page = page;
      this.block = block;
   }

   @Override
   public final int getPriority() {
      return 80;
   }

   @Override
   public final void run() {
      if (this.owner.core != null && this.page == this.owner.currentPage && TextEditorHelper.isPageValid(this.owner, this.page) && this.block != null && this.block == this.owner.selectedBlock && this.block.rect != null && !this.block.rect.isEmpty()) {
         RectF rect = this.block.rect;
         // The block's rect is handed over as its four edges, left, top, right and bottom.
         RectF[] result = this.owner.core.editorSelect(this.page, this.block.index, rect.left, rect.top, rect.right, rect.bottom);
         ZjPDFCore.SelectInfo selectInfo = this.owner.core.editorGetSelectInfo();
         if (result != null && result.length > 0 && selectInfo != null) {
            this.owner.mainHandler.post(new DispatchTask(4, this, result, selectInfo));
         }
      }

   }
}
