/*
 * Selects the word under a long-press point in the selected block, working on the core side and
 * handing the result to the main thread. It locates the character at the point, asks the core for
 * the word, then locates the characters just inside the word's left and right edges. If both are
 * found, it posts an ActionRunnable with the full range; otherwise it posts a kind 1 DeferredTask
 * that selects only the located character. A task for another page, state or block does nothing.
 */
package app.editor.task;

import android.graphics.PointF;
import android.graphics.RectF;

import app.filedata.ActionCallback;

import lib.pdfeditor.ZjPDFCore;

public final class SelectWordTask extends TimedTask {
   public final TextEditorHelper editor;
   public final int page;
   public final RectF rect;
   public final PointF point;
   public final ZjPDFCore.SelectInfo selectInfo;
   public final ActionCallback callback;
   public final BlockEntity block;

   public SelectWordTask(TextEditorHelper textEditorHelper, int i, ZjPDFCore.SelectInfo selectInfo, BlockEntity blockEntity, PointF pointF, ActionCallback actionCallback, RectF rectF) {
      this.editor = textEditorHelper;
      this.page = i;
      this.selectInfo = selectInfo;
      this.block = blockEntity;
      this.point = pointF;
      this.callback = actionCallback;
      this.rect = rectF;
   }

   @Override
   public final int getPriority() {
      return 80;
   }

   @Override
   public final void run() {
      TextEditorHelper textEditorHelper = this.editor;
      if (textEditorHelper.core != null && this.page == textEditorHelper.currentPage  && TextEditorHelper.isPageValid(textEditorHelper, this.page) && textEditorHelper.state != EditMode.NONE && this.selectInfo != null && this.block != null && this.block == textEditorHelper.selectedBlock) {
         RectF fromPoint = textEditorHelper.core.locateCharFromPoint(this.page, this.point, this.block.index);
         if (fromPoint == null) {
            // With no character at the point, EDIT_TEXT retries at the centre of rect, but nothing
            // is posted from this branch.
            if (textEditorHelper.state == EditMode.EDIT_TEXT && !this.rect.isEmpty()) {
               textEditorHelper.core.locateCharFromPoint(this.page, new PointF(this.rect.centerX(), this.rect.centerY()), this.block.index);
            }
         } else {
            // Called right after a successful locate, and it takes no point of its own.
            RectF word = textEditorHelper.core.editorSelectWord();
            if (word != null) {
               // Probes are offset by 10% of `minSize` from each word edge. For example, left 100,
               // right 160 and `minSize` 20 probe x 102 and x 158.
               RectF startChar = textEditorHelper.core.locateCharFromPoint(this.page, new PointF(word.left + this.selectInfo.minSize * 0.1F, word.centerY()), this.block.index);
               RectF endChar = textEditorHelper.core.locateCharFromPoint(this.page, new PointF(word.right - this.selectInfo.minSize * 0.1F, word.centerY()), this.block.index);
               if (startChar != null && endChar != null) {
                  textEditorHelper.mainHandler.post(new ActionRunnable(0, this, startChar, endChar, word, this.callback));
                  return;
               }
            }

            textEditorHelper.mainHandler.post(new DeferredTask(1, this, fromPoint, this.callback));
         }
      }
   }
}
