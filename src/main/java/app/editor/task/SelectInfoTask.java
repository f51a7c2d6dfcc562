package app.editor.task;

import lib.pdfeditor.ZjPDFCore;

/** Hands the core's new select info to the main thread and tells the listener. */
public final class SelectInfoTask implements Runnable {
   public final int kind;
   public final TextEditorHelper helper;
   public final ZjPDFCore.SelectInfo info;
   public final EditAction action;

   public SelectInfoTask(int kind, TextEditorHelper helper, ZjPDFCore.SelectInfo info, EditAction action) {
      this.kind = kind;
      this.helper = helper;
      this.info = info;
      this.action = action;
   }

   @Override
   public void run() {
      helper.textSelectInfo = info;
      helper.notifySelectStyle(action);
   }
}
