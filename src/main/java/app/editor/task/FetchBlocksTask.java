/*
 * Loads the text blocks of the current page from the core and posts them to the main thread. The
 * page's text-editor handle is initialised first, then every editor query follows it. Each block
 * carries its index, bounding box, vertical flag and alignment, and whether blocks may be selected
 * is stored on the owner. A stale page clears pageHook and posts nothing.
 */
package app.editor.task;

import app.runner.DispatchRunnable;
import app.dialog.RunnableDispatcher;
import app.tasks2.DelayedPostRunnable;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public final class FetchBlocksTask extends TimedTask {
   public final TextEditorHelper owner;
   public final int page;

   public FetchBlocksTask(TextEditorHelper owner, int page) {
      this.owner = owner;
      this.page = page;
   }

   @Override
   public final int getPriority() {
      // The highest priority value among these editor tasks.
      return 100;
   }

   @Override
   public final void run() {
      if (this.owner.core != null && this.page == this.owner.currentPage && TextEditorHelper.isPageValid(this.owner, this.page)) {
         List<BlockEntity> blocks = new ArrayList();
         // Initialisation comes before every editor query for this page below.
         this.owner.core.initTextEditorHandle(this.page);
         this.owner.blockSelectable = this.owner.core.editorPageEditable(this.page);
         int blockLen = this.owner.core.editorGetBlockLen(this.page);
         if (blockLen > 0) {
            for(int i = 0; i < blockLen; ++i) {
               RectF box = this.owner.core.editorGetBlockBox(this.page, i);
               if (box != null) {
                  blocks.add(new BlockEntity(i, box, this.owner.core.editorIsBlockVertical(this.page, i), this.owner.core.editorGetBlockAlignment(this.page, i)));
               } else {
                  // A null box becomes an empty RectF so that the block at list position i still
                  // has index i.
                  blocks.add(new BlockEntity(i, new RectF(), this.owner.core.editorIsBlockVertical(this.page, i), this.owner.core.editorGetBlockAlignment(this.page, i)));
               }
            }

            if (!blocks.isEmpty()) {
               this.owner.mainHandler.post(new RunnableDispatcher(9, this, blocks));
            }
         } else {
            // A zero or negative count posts DelayedPostRunnable code 19 instead of a list.
            this.owner.mainHandler.post(new DelayedPostRunnable(this, 19));
         }

         // Posted after either branch, so code 19 follows the block list or the empty-page message
         // on the main thread.
         this.owner.mainHandler.post(new DispatchRunnable(this, 19));
      } else {
         this.owner.pageHook = null;
      }

   }
}
