/*
 * Deletes one text block on the editor core's side and then refreshes the UI through the main
 * handler. It acts only if the page is still the current, valid page. It measures how many undo
 * steps the delete added and records that many TEXT_DELETE actions. It then rebuilds the page's
 * block list from the core and posts it, or posts a different runnable when no blocks remain.
 */
package app.editor.task;

import textformat.FormatUtils;

import android.graphics.RectF;

import java.util.ArrayList;

import app.tasks2.TaskDispatcher;
import app.viewer.base.ViewDispatcher;
import listtask.ListRunnable;
import logging.FieldUtils;

public final class DeleteBlockTask extends TimedTask {
   public final TextEditorHelper editor;
   public final int page;
   public final BlockEntity block;

   public DeleteBlockTask(TextEditorHelper textEditorHelper, int i, BlockEntity blockEntity) {
      this.editor = textEditorHelper;
      this.page = i;
      this.block = blockEntity;
   }

   @Override
   public final int getPriority() {
      return 90;
   }

   @Override
   public final void run() {
      TextEditorHelper textEditorHelper = this.editor;
      // The page check drops tasks queued for a page the user has since left.
      if (textEditorHelper.core != null && this.page == textEditorHelper.currentPage  && TextEditorHelper.isPageValid(textEditorHelper, this.page) && this.block != null) {
         int startUndoCount = textEditorHelper.core.editorCanUndo();
         textEditorHelper.core.editorDeleteBlockAndSave(this.page, this.block.index);
         int endUndoCount = textEditorHelper.core.editorCanUndo();
         // Undo counts are read before and after so that each undo step the core added gets its
         // own record; for example, 4 before and 6 after records two.
         int changeCount = endUndoCount - startUndoCount;
         StringBuilder builder = new StringBuilder("editTextRecord: deleteBlock page:");
         FormatUtils.append(builder, this.page, " startUndoCount:", startUndoCount, " endUndoCount:");
         FieldUtils.log(builder.append(endUndoCount).append(" changeCount:").append(changeCount).toString());
         if (changeCount > 0) {

            for(int i = 0; i < changeCount; ++i) {
               textEditorHelper.core.recordEditorTextOrImageAction(this.page, EditAction.TEXT_DELETE);
            }
         }

         if (textEditorHelper.callback != null) {
            textEditorHelper.callback.onDeleteBlock();
         }

         TextEditorHelper.notifyPageChanged(textEditorHelper);
         textEditorHelper = this.editor;
         textEditorHelper.mainHandler.post(new TaskDispatcher(textEditorHelper.pageView, 23));
         // The list is rebuilt from the core after the delete instead of being derived from the
         // old block list.
         ArrayList blocksAfterDelete = new ArrayList();
         int blocksCount = textEditorHelper.core.editorGetBlockLen(this.page);
         if (blocksCount > 0) {
            for(int i = 0; i < blocksCount; ++i) {
               RectF blockBoxAfter = textEditorHelper.core.editorGetBlockBox(this.page, i);
               if (blockBoxAfter != null) {
                  blocksAfterDelete.add(new BlockEntity(i, blockBoxAfter, textEditorHelper.core.editorIsBlockVertical(this.page, i), textEditorHelper.core.editorGetBlockAlignment(this.page, i)));
               } else {
                  // A block with no box still gets an entry, with an empty RectF, so list
                  // positions stay equal to block indices.
                  blocksAfterDelete.add(new BlockEntity(i, new RectF(), textEditorHelper.core.editorIsBlockVertical(this.page, i), textEditorHelper.core.editorGetBlockAlignment(this.page, i)));
               }
            }

            if (!blocksAfterDelete.isEmpty()) {
               textEditorHelper.mainHandler.post(new ListRunnable(8, this, blocksAfterDelete));
            }
         } else {
            textEditorHelper.mainHandler.post(new ViewDispatcher(this, 27));
         }

      }
   }
}
