/*
 * Asks the core for the rectangle of the character it locates at a point inside the selected
 * block, and posts a non-null result to the main thread with code 15. It runs only in an edit mode
 * other than NONE and only when the block is still the owner's selected block; a null rectangle
 * posts nothing.
 */
package app.editor.task;

import android.graphics.PointF;
import android.graphics.RectF;

import unnamed.DispatchRunnable;

public final class LocateCharTask extends TimedTask {
   public final TextEditorHelper owner;
   public final int page;
   public final BlockEntity block;
   public final PointF point;

   public LocateCharTask(TextEditorHelper owner, int page, BlockEntity block, PointF point) {
      this.owner = owner;
      this.page = page;
      this.block = block;
      this.point = point;
   }

   @Override
   public final int getPriority() {
      return 80;
   }

   @Override
   public final void run() {
      // The block must be the same object as selectedBlock, so a request made before the selection
      // changed is dropped.
      if (this.owner.core != null && this.page == this.owner.currentPage && TextEditorHelper.isPageValid(this.owner, this.page) && this.owner.state != EditMode.NONE && this.block != null && this.block == this.owner.selectedBlock) {
         RectF charRect = this.owner.core.locateCharFromPoint(this.page, this.point, this.block.index);
         if (charRect != null) {
            this.owner.mainHandler.post(new DispatchRunnable(15, this, charRect));
         }
      }

   }
}
