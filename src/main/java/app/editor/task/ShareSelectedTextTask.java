/*
 * Reads the current selection as text from the editor core and posts it to the main handler as a
 * kind 11 DelayedViewAction when it is non-empty. Unlike the copy task, it requires SELECT_TEXT
 * state and at least one selection rect instead of a selected block.
 */
package app.editor.task;

import ui.DelayedViewAction;

public final class ShareSelectedTextTask extends TimedTask {
   public final TextEditorHelper editor;

   public ShareSelectedTextTask(TextEditorHelper textEditorHelper) {
      this.editor = textEditorHelper;
   }

   @Override
   public final int getPriority() {
      return 80;
   }

   @Override
   public final void run() {
      TextEditorHelper textEditorHelper = this.editor;
      if (textEditorHelper.core != null && textEditorHelper.state == EditMode.SELECT_TEXT && !this.editor.selectionRects.isEmpty()) {
         String text = this.editor.core.editorSelectToString();
         if (text != null && !text.isEmpty()) {
            this.editor.mainHandler.post(new DelayedViewAction(11, this, text));
         }
      }
   }
}
