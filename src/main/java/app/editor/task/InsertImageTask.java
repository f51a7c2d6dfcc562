/*
 * Inserts an image file onto the current page with a placement matrix built from the page view's
 * editor scale, the image's pixel size and its EXIF orientation. The image is sized to half of
 * what would fit the view, oriented, and centred; if its bounds can't be read, only the inverse
 * editor scale is sent. After the insert, undo steps are recorded as IMAGE_ADD. Success notifies
 * the page, posts an animation task with fitToPage, and posts the refreshed image list or an
 * empty-list signal. Failure posts TaskRunner code 3. Any Throwable is printed and swallowed.
 */
package app.editor.task;

import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import lib.pdfeditor.Annotation;

import exif.ExifReader;

import tuples.Pair2;

import app.util.AppUtils;
import app.pdf.actions.PdfAnimationTask;
import app.tasks2.TaskDispatcher;

import ui.DelayedViewAction;

import logging.Logger2;


public final class InsertImageTask extends TimedTask {
   public final TextEditorHelper owner;
   public final int page;
   public final String path;
   public final boolean fitToPage;

   public InsertImageTask(TextEditorHelper owner, int page, String path, boolean fitToPage) {
      this.owner = owner;
      this.page = page;
      this.path = path;
      this.fitToPage = fitToPage;
   }

   @Override
   public final int getPriority() {
      return 85;
   }

   @Override
   public final void run() {
      if (this.owner.core != null && this.page == this.owner.currentPage && TextEditorHelper.isPageValid(this.owner, this.page)) {
         try {
            float[] values = new float[9];
            Matrix matrix = new Matrix();
            float scale = this.owner.pageView.getEditorScale();
            // Converts view units to page units: at editor scale 2 a 100-pixel length becomes 50.
            // If reading the bounds fails, these values, with no size or placement, are what gets
            // inserted.
            matrix.postScale(1.0F / scale, 1.0F / scale);
            matrix.getValues(values);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // Only the dimensions are read into outWidth and outHeight and no bitmap is allocated;
            // a failed read leaves them non-positive, which the check below catches.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(this.path, opts);
            if (opts.outWidth > 0 && opts.outHeight > 0) {
               Pair2 size;
               float w = (float)opts.outWidth;
               float h = (float)opts.outHeight;
               String path = this.path;
               int orientation = 0;

               // If the EXIF read fails, orientation stays 0 and is handled like an unrotated
               // image.
               try {
                  ExifReader exifReader = new ExifReader(path);
                  orientation = exifReader.readInt(0, "Orientation");
               } catch (Exception ignored) {
               }

               // Orientations 5-8 swap width and height
               if (orientation != 5 && orientation != 6 && orientation != 7 && orientation != 8) {
                  size = new Pair2(w, h);
               } else {
                  size = new Pair2(h, w);
               }

               Float newW = (Float)size.first;
               Float newH = (Float)size.second;
               // Half of the fit-to-view factor, using the oriented size: a 1080x1920 view and a
               // 4000x3000 image give min(0.27, 0.64) / 2 = 0.135.
               float fixScale = Math.min((float)this.owner.pageView.getMeasuredWidth() / newW, (float)this.owner.pageView.getMeasuredHeight() / newH) / 2.0F;
               // The unswapped size on the page, used as the orientation centre; at scale 1 the
               // example gives 540 by 405.
               float destW = w / scale * fixScale;
               float destH = h / scale * fixScale;
               matrix.postScale(fixScale, fixScale);
               // When applyExifOrientation returns true, the result is shifted by half the side
               // difference; with 540 by 405 that is (-67.5, 67.5).
               if (AppUtils.applyExifOrientation(orientation, matrix, destW / 2.0F, destH / 2.0F)) {
                  matrix.postTranslate((destH - destW) / 2.0F, (destW - destH) / 2.0F);
               }

               // Centres the image by half the free space on each axis, in page units, using the
               // oriented size; the example at scale 1 gives (1080 - 540) / 2 = 270 and (1920 -
               // 405) / 2 = 757.5.
               matrix.postTranslate(Math.abs((float)this.owner.pageView.getMeasuredWidth() / scale - (Float)size.first / scale * fixScale) / 2.0F, Math.abs((float)this.owner.pageView.getMeasuredHeight() / scale - (Float)size.second / scale * fixScale) / 2.0F);
               matrix.getValues(values);
            }

            int startUndoCount = this.owner.core.editorCanUndo();
            // The insert goes ahead whether or not the bounds were read.
            boolean result = this.owner.core.insertImgToPageByMatrix(this.page, this.path, values);
            int endUndoCount = this.owner.core.editorCanUndo();
            int changeCount = endUndoCount - startUndoCount;
            Logger2.log("editTextRecord: insertImage page:" + this.page + " startUndoCount:" + startUndoCount + " endUndoCount:" + endUndoCount + " changeCount:" + changeCount);
            int index;
            if (changeCount > 0) {
               for(index = 0; index < changeCount; ++index) {
                  this.owner.core.recordEditorTextOrImageAction(this.page, EditAction.IMAGE_ADD);
               }
            }

            if (result) {
               TextEditorHelper.notifyPageChanged(this.owner);
               this.owner.mainHandler.post(new PdfAnimationTask(this, this.fitToPage, 1));
               List<ImageBlockEntity> images = new ArrayList();
               Annotation[] annotations = this.owner.core.getPageImageInfo(this.page);
               if (annotations != null && annotations.length > 0) {
                  index = 0;

                  for(int length = annotations.length; index < length; ++index) {
                     Annotation annotation = annotations[index];
                     images.add(new ImageBlockEntity(annotation));
                  }

                  this.owner.mainHandler.post(new DelayedViewAction(13, this, images));
               } else {
                  // TaskDispatcher code 26 signals that no images came back after a successful
                  // insert.
                  this.owner.mainHandler.post(new TaskDispatcher(this, 26));
               }
            } else {
               this.owner.mainHandler.post(new TaskRunner(this, 3));
            }
         } catch (Throwable e) {
            e.printStackTrace();
         }

      } else {
         Log.e("TextEditorHelper", "drop insertImage");
      }
   }
}
