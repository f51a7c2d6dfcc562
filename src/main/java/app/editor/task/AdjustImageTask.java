/*
 * Applies a transform matrix to an image annotation already on the current page, records the undo
 * steps this adds, and then rebuilds the page's image list for the main thread. run acts only
 * while the task's page is still the owner's current valid page and both matrix and annotation are
 * present; otherwise it logs a drop. The matrix is flattened to nine floats before it reaches the
 * core. In the rebuilt list, the entry whose imgIndex matches the adjusted annotation is marked
 * selected.
 */
package app.editor.task;

import android.graphics.Matrix;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import lib.pdfeditor.Annotation;

import app.tasks.DispatchTask;

import logging.Logger2;


public final class AdjustImageTask extends TimedTask {
   public final TextEditorHelper owner;
   public final int page;
   public final Matrix matrix;
   public final Annotation annotation;
   /**
    * Decides whether every recorded undo step is IMAGE_ROTATE or IMAGE_RESIZE_OR_MOVE; it has no
    * effect on the transform itself.
    */
   public final boolean rotate;

   public AdjustImageTask(TextEditorHelper owner, int page, Matrix matrix, Annotation annotation, boolean rotate) {
      this.owner = owner;
      this.page = page;
      this.matrix = matrix;
      this.annotation = annotation;
      this.rotate = rotate;
   }

   @Override
   public final int getPriority() {
      // Fixed priority reported to TimedTask; across these editor tasks the values run from 80
      // (char locate, text select) to 100 (block fetch).
      return 85;
   }

   @Override
   public final void run() {
      // A request queued for a page the user has since left, or made after the core is gone,
      // changes nothing.
      if (this.owner.core != null && this.page == this.owner.currentPage && TextEditorHelper.isPageValid(this.owner, this.page) && this.matrix != null && this.annotation != null) {
         // The undo count is read before and after the core call; 3 before and 4 after gives
         // changeCount 1, so one action is recorded.
         int startUndoCount = this.owner.core.editorCanUndo();
         float[] values = new float[9];
         // getValues fills the nine entries of the 3x3 matrix in row-major order, the flat form
         // handleImageByMatrix receives.
         this.matrix.getValues(values);
         boolean result = this.owner.core.handleImageByMatrix(this.page, this.annotation, values);
         int endUndoCount = this.owner.core.editorCanUndo();
         int changeCount = endUndoCount - startUndoCount;
         Logger2.log("editTextRecord: adjustImage page:" + this.page + " startUndoCount:" + startUndoCount + " endUndoCount:" + endUndoCount + " changeCount:" + changeCount);
         int index;
         // Recording does not depend on result, so undo steps the core added are labelled even
         // when it reports failure.
         if (changeCount > 0) {
            for(index = 0; index < changeCount; ++index) {
               this.owner.core.recordEditorTextOrImageAction(this.page, this.rotate ? EditAction.IMAGE_ROTATE : EditAction.IMAGE_RESIZE_OR_MOVE);
            }
         }

         // Only a successful adjustment notifies the page and re-reads its images.
         if (result) {
            TextEditorHelper.notifyPageChanged(this.owner);
            Annotation[] annotations = this.owner.core.getPageImageInfo(this.page);
            List<ImageBlockEntity> images = new ArrayList();
            ImageBlockEntity selected = null;
            if (annotations != null) {
               index = 0;

               for(int length = annotations.length; index < length; ++index) {
                  Annotation annotation = annotations[index];
                  ImageBlockEntity image = new ImageBlockEntity(annotation);
                  images.add(image);
                  // Matching uses imgIndex rather than object identity; if several entries share
                  // the index, each is flagged selected but the last one becomes selected.
                  if (annotation.getImgIndex() == this.annotation.getImgIndex()) {
                     selected = image;
                     image.selected = true;
                  }
               }
            }

            // An empty or null image result posts nothing, and selected may still be null when no
            // index matched.
            if (!images.isEmpty()) {
               this.owner.mainHandler.post(new DispatchTask(5, this, images, selected));
            }
         }
      } else {
         Log.e("TextEditorHelper", "drop adjustImageByMatrix");
      }

   }
}
