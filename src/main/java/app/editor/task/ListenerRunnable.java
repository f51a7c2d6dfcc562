package app.editor.task;

import lib.pdfeditor.PDFPageView;

/** Tells the editor listener on the main thread that the page's text changed ([kind] 1). */
public final class ListenerRunnable implements Runnable {
   public final PDFPageView.EditorCallback callback;
   public final int kind;

   public ListenerRunnable(PDFPageView.EditorCallback callback, int kind) {
      this.callback = callback;
      this.kind = kind;
   }

   @Override
   public void run() {
      if (kind == 1) {
         callback.onCursorMoved();
      }
   }
}
