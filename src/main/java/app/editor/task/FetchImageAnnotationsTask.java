/*
 * Reads every image annotation on the current page, wraps each in an ImageBlockEntity and posts
 * the list to the main thread with code 10. A null or empty result posts DelayedPostRunnable code
 * 22 instead. In both cases DispatchRunnable code 22 is posted afterwards. A stale request is
 * logged with the requested and current page numbers.
 */
package app.editor.task;

import app.runner.DispatchRunnable;
import app.dialog.RunnableDispatcher;
import app.tasks2.DelayedPostRunnable;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import lib.pdfeditor.Annotation;

public final class FetchImageAnnotationsTask extends TimedTask {
   public final TextEditorHelper owner;
   public final int page;

   public FetchImageAnnotationsTask(TextEditorHelper owner, int page) {
      this.owner = owner;
      this.page = page;
   }

   @Override
   public final int getPriority() {
      return 99;
   }

   @Override
   public final void run() {
      if (this.owner.core != null && this.page == this.owner.currentPage && TextEditorHelper.isPageValid(this.owner, this.page)) {
         List<ImageBlockEntity> images = new ArrayList();
         Annotation[] annotations = this.owner.core.getPageImageInfo(this.page);
         if (annotations != null && annotations.length > 0) {
            for (Annotation annotation : annotations) {
               images.add(new ImageBlockEntity(annotation));
            }

            this.owner.mainHandler.post(new RunnableDispatcher(10, this, images));
         } else {
            this.owner.mainHandler.post(new DelayedPostRunnable(this, 22));
         }

         // Handler posts run in order, so this arrives after the list or empty-result message
         // above.
         this.owner.mainHandler.post(new DispatchRunnable(this, 22));
      } else {
         Log.e("TextEditorHelper", "drop fetchImageAnnotationInfo page:" + this.page + " current:" + this.owner.currentPage);
      }

   }
}
