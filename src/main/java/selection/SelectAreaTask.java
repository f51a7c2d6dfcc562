/*
 * Replaces a TextEditorHelper's selection with rectangles computed elsewhere, then moves its
 * handles, sets the page view's range from the stored start and end rectangles, and redraws the
 * page.
 */
package selection;

import android.graphics.RectF;

import java.util.Collections;

import app.editor.task.TextEditorHelper;

/** Hands the selection rectangles and the located first and last characters to the main thread. */
public final class SelectAreaTask implements Runnable {
   public final int kind;
   public final TextEditorHelper helper;
   public final RectF[] rects;
   public final RectF startRect;
   public final RectF endRect;

   public SelectAreaTask(int kind, TextEditorHelper helper, RectF[] rects, RectF startRect, RectF endRect) {
      this.kind = kind;
      this.helper = helper;
      this.rects = rects;
      this.startRect = startRect;
      this.endRect = endRect;
   }

   @Override
   public void run() {
      // Clearing first makes the new rectangles replace the old selection rather than add to it;
      // an empty array leaves no selection rectangles.
      helper.selectionRects.clear();
      Collections.addAll(helper.selectionRects, rects);
      // A start or end rectangle that fails isValidRect keeps the previous one, whose coordinates
      // set copies into the existing RectF.
      if (TextEditorHelper.isValidRect(startRect)) {
         helper.selectStartRect.set(startRect);
      }
      if (TextEditorHelper.isValidRect(endRect)) {
         helper.selectEndRect.set(endRect);
      }
      helper.updateSelectionHandles();
      helper.pageView.setSelectRange(helper.selectStartRect, helper.selectEndRect);
      helper.invalidatePage();
   }
}
