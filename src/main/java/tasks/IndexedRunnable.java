package tasks;

import app.editor.task.TextEditorHelper;
import lib.pdfeditor.PDFPageView;

/** A posted step of the PDF text editor, selected by [index]. */
public final class IndexedRunnable implements Runnable {
   public final Object target;
   public final int index;

   public IndexedRunnable(Object target, int index) {
      this.target = target;
      this.index = index;
   }

   @Override
   public void run() {
      switch (index) {
         // The block moved under the editor's scroll: the listener gets its new box.
         case 21:
            ((TextEditorHelper) target).notifyBlockMoved();
            break;
         // The page's text changed: the editor frame is drawn again.
         case 23:
            ((PDFPageView) target).refreshEditor();
            break;
         default:
            break;
      }
   }
}
