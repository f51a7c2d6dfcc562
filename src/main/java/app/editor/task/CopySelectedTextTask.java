/*
 * Reads the current selection as text from the editor core and, when it is non-empty, posts it to
 * the main handler as a kind 14 CallbackRunnable; with no core or no selected block, nothing is
 * posted.
 */
package app.editor.task;

import unnamed.CallbackRunnable;

public final class CopySelectedTextTask extends TimedTask {
   public final TextEditorHelper editor;

   public CopySelectedTextTask(TextEditorHelper textEditorHelper) {
      this.editor = textEditorHelper;
   }

   @Override
   public final int getPriority() {
      return 90;
   }

   @Override
   public final void run() {
      TextEditorHelper textEditorHelper = this.editor;
      if (textEditorHelper.core != null && textEditorHelper.selectedBlock != null) {
         String text = this.editor.core.editorSelectToString();
         if (text != null && !text.isEmpty()) {
            this.editor.mainHandler.post(new CallbackRunnable(14, this, text));
         }
      }
   }
}
