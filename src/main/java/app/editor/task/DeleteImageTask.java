/*
 * Deletes one image, found by its annotation's imgIndex, from the current page and records an
 * IMAGE_DELETE action per undo step the deletion added. On success the callback hears that editing
 * finished, the page change is notified, and the page's images are read again. A non-empty list is
 * posted to the main thread; a null or empty result posts a separate action instead, so the main
 * thread hears of the deletion either way. Stale or null requests are logged and dropped.
 */
package app.editor.task;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import lib.pdfeditor.Annotation;

import app.support.DeleteListRunnable;
import ui.DelayedViewAction;
import app.viewer.base.ActionRunnable;

import logging.Logger2;


public final class DeleteImageTask extends TimedTask {
   public final TextEditorHelper owner;
   public final int page;
   public final ImageBlockEntity image;

   public DeleteImageTask(TextEditorHelper owner, int page, ImageBlockEntity image) {
      this.owner = owner;
      this.page = page;
      this.image = image;
   }

   @Override
   public final int getPriority() {
      return 90;
   }

   @Override
   public final void run() {
      if (this.owner.core != null && this.page == this.owner.currentPage && TextEditorHelper.isPageValid(this.owner, this.page) && this.image != null) {
         int startUndoCount = this.owner.core.editorCanUndo();
         // Precondition: image.annotation must be set, since its imgIndex identifies what to
         // delete.
         boolean result = this.owner.core.delPageImageInfo(this.page, this.image.annotation.imgIndex);
         int endUndoCount = this.owner.core.editorCanUndo();
         int changeCount = endUndoCount - startUndoCount;
         Logger2.log("editTextRecord: deleteImage page:" + this.page + " startUndoCount:" + startUndoCount + " endUndoCount:" + endUndoCount + " changeCount:" + changeCount);
         int index;
         // Actions are recorded before result is checked, so they are kept even when the core
         // reports failure.
         if (changeCount > 0) {
            for(index = 0; index < changeCount; ++index) {
               this.owner.core.recordEditorTextOrImageAction(this.page, EditAction.IMAGE_DELETE);
            }
         }

         if (result) {
            // Called directly on the thread running this task, unlike the list updates below,
            // which go through mainHandler.
            TextEditorCallbackProxy listener = this.owner.callback;
            if (listener != null) {
               listener.onEditFinished();
            }

            TextEditorHelper.notifyPageChanged(this.owner);
            List<ImageBlockEntity> images = new ArrayList();
            Annotation[] annotations = this.owner.core.getPageImageInfo(this.page);
            if (annotations != null && annotations.length > 0) {
               index = 0;

               for(int length = annotations.length; index < length; ++index) {
                  Annotation annotation = annotations[index];
                  images.add(new ImageBlockEntity(annotation));
               }

               // Remaining images go out with DelayedViewAction code 9.
               this.owner.mainHandler.post(new DelayedViewAction(9, this, images));
            } else {
               // When no images remain, ActionRunnable code 29 is posted instead of a list.
               this.owner.mainHandler.post(new ActionRunnable(this, 29));
            }
         }
      } else {
         Log.e("TextEditorHelper", "drop deleteImage");
      }

   }
}
