/*
 * For kind 8, applies a delete's outcome to the editor of the DeleteBlockTask held in target:
 * clears the block selection, sets mode NONE, installs the remaining blocks and redraws the page;
 * any other kind does nothing.
 */
package listtask;

import java.util.ArrayList;

import app.editor.task.BlockEntity;
import app.editor.task.DeleteBlockTask;
import app.editor.task.EditMode;
import app.editor.task.TextEditorHelper;

/** Hands a rebuilt list to the main thread; [kind] 8: the blocks left after a delete. */
public final class ListRunnable implements Runnable {
   public final int kind;
   public final Object target;
   public final Object list;

   public ListRunnable(int kind, Object target, Object list) {
      this.kind = kind;
      this.target = target;
      this.list = list;
   }

   @Override
   public void run() {
      if (kind == 8) {
         TextEditorHelper helper = ((DeleteBlockTask) target).editor;
         helper.clearBlockSelection();
         helper.setState(EditMode.NONE, true);
         // The new ArrayList is a copy, so later changes to the passed list don't reach the
         // editor's blocks.
         helper.textBlocks = new ArrayList<BlockEntity>((ArrayList<BlockEntity>) list);
         helper.invalidatePage();
      }
   }
}
