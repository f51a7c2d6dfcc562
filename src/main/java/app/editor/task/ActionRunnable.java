/*
 * Delivers a finished word selection to the UI. SelectWordTask builds it on the core side with the
 * start-character, end-character and word rectangles and posts it to the editor's main handler.
 * Any kind other than 0 does nothing when run.
 */
package app.editor.task;

import android.graphics.RectF;

import app.filedata.ActionCallback;

/**
 * Posts a result back to the main thread. `kind` 0 applies a word selection.
 */
public final class ActionRunnable implements Runnable {
   public final int kind;
   public final Object firstArg;
   public final Object secondArg;
   public final Object thirdArg;
   public final Object fourthArg;
   public final Object fifthArg;

   public ActionRunnable(int kind, Object o, Object o2, Object o3, Object o4, Object o5) {
      this.kind = kind;
      this.firstArg = o;
      this.secondArg = o2;
      this.thirdArg = o3;
      this.fourthArg = o4;
      this.fifthArg = o5;
   }

   @Override
   public final void run() {
      switch (this.kind) {
         case 0:
            RectF blockRect = (RectF)this.secondArg;
            RectF selectRect = (RectF)this.thirdArg;
            RectF rect = (RectF)this.fourthArg;
            TextEditorHelper editor = ((SelectWordTask)this.firstArg).editor;
            // Argument order matters: the start character, then the end character, then the whole
            // word, matching the order SelectWordTask passes them.
            editor.selectTextRange(blockRect, selectRect, rect);
            TouchGestureHandler gestureHandler = (TouchGestureHandler)((ActionCallback)this.fifthArg).target;
            if (gestureHandler.editActive) {
               gestureHandler.selectionChanged = true;
            }

            editor.pageView.invalidate();
            break;
      }

   }
}
