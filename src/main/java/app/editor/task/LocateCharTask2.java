/*
 * Locates the character under a touch point in the selected block on the core side, then posts a
 * kind 22 TaskDispatcher and lays out the edit handles. It runs only for the current valid page, a
 * state other than NONE and the block that is still selected. If no character is found at the
 * point or at hitRect's centre, nothing happens.
 */
package app.editor.task;

import android.graphics.PointF;
import android.graphics.RectF;

import app.tasks2.TaskDispatcher;

public final class LocateCharTask2 extends TimedTask {
   public final TextEditorHelper editor;
   public final int page;
   public final BlockEntity block;
   public final float hitX;
   public final float hitY;
   public final RectF hitRect;

   public LocateCharTask2(TextEditorHelper textEditorHelper, int i, BlockEntity blockEntity, float f, float f2, RectF rectF) {
      this.editor = textEditorHelper;
      this.page = i;
      this.block = blockEntity;
      this.hitX = f;
      this.hitY = f2;
      this.hitRect = rectF;
   }

   @Override
   public final int getPriority() {
      return 94;
   }

   @Override
   public final void run() {
      TextEditorHelper textEditorHelper = this.editor;
      if (textEditorHelper.core != null && this.page == textEditorHelper.currentPage  && TextEditorHelper.isPageValid(textEditorHelper, this.page) && textEditorHelper.state != EditMode.NONE && this.block != null && this.block == textEditorHelper.selectedBlock) {
         PointF pointF = new PointF(this.hitX, this.hitY);
         RectF locatedRect = textEditorHelper.core.locateCharFromPoint(this.page, pointF, this.block.index);
         if (locatedRect == null) {
            // Fallback to hitRect's centre; for example, a rect spanning x 10 to 30 and y 40 to 60
            // gives the point (20, 50).
            pointF = new PointF(this.hitRect.centerX(), this.hitRect.centerY());
            locatedRect = textEditorHelper.core.locateCharFromPoint(this.page, pointF, this.block.index);
            if (locatedRect == null) {
               return;
            }
         }

         textEditorHelper.mainHandler.post(new TaskDispatcher(this, 22));
         TextEditorHelper.layoutEditHandles(textEditorHelper);
      }
   }
}
