package app.viewer.base;

import java.util.ArrayList;

import app.editor.task.DeleteBlockTask;
import app.editor.task.EditMode;
import app.editor.task.TextEditorHelper;

/** A posted step selected by [kind]; 27: the last text block of a page was deleted. */
public final class ViewDispatcher implements Runnable {
   public final Object target;
   public final int kind;

   public ViewDispatcher(Object target, int kind) {
      this.target = target;
      this.kind = kind;
   }

   @Override
   public void run() {
      if (kind == 27) {
         TextEditorHelper helper = ((DeleteBlockTask) target).editor;
         helper.clearBlockSelection();
         helper.setState(EditMode.NONE, true);
         helper.textBlocks = new ArrayList<>();
         helper.invalidatePage();
      }
   }
}
