/*
 * Tracks touch state for a PDF page view during text editing and turns main-thread messages into
 * taps or long-press word selection. Message 1 handles a pending tap, but while scrolling it only
 * sets pendingLongPress. Message 2 is the long press: it cancels a queued tap, marks editing
 * active and, in EDIT_TEXT or SELECT_TEXT, queues a SelectWordTask when the press lands in the
 * selected block. ActionRunnable and DeferredTask later read editActive to decide whether to set
 * selectionChanged.
 */
package app.editor.task;

import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;

import app.filedata.ActionCallback;

import lib.pdfeditor.PDFPageView;

public final class TouchGestureHandler {
   public final PDFPageView pageView;
   public final TextEditorHelper editor;
   public final int touchSlop;
   public final TouchMessageHandler messageHandler = new TouchMessageHandler();
   public MotionEvent pendingEvent;

   public MotionEvent lastEvent;
   public float downX;
   public float downY;
   public float lastX = -1.0F;
   public float lastY = -1.0F;
   public boolean moved;
   public boolean scrolling;
   public boolean longPressed;
   public boolean pendingLongPress;
   public MotionEvent downEvent;
   public boolean longPressHandled;
   public boolean editActive;
   public boolean selectionChanged;

   public TouchGestureHandler(PDFPageView pDFPageView, TextEditorHelper textEditorHelper) {
      this.pageView = pDFPageView;
      this.editor = textEditorHelper;
      // The slop is 3 dp converted to pixels; for example, density 2.75 gives round(8.25) = 8.
      this.touchSlop = Math.round(3.0F * pDFPageView.getContext().getResources().getDisplayMetrics().density);
   }

   public final class TouchMessageHandler extends Handler {
      public TouchMessageHandler() {
         // Bound to the main looper, so messages run on the UI thread whichever thread sends them.
         super(Looper.getMainLooper());
      }

      @Override
      public final void handleMessage(Message msg) {
         switch (msg.what) {
            case 1:
               if (TouchGestureHandler.this.scrolling) {
                  TouchGestureHandler.this.pendingLongPress = true;
               } else if (TouchGestureHandler.this.pendingEvent != null) {
                  TouchGestureHandler.this.editor.handleTap(TouchGestureHandler.this.pendingEvent);
               }
               break;
            case 2:
               // Removing a queued message 1 keeps a pending tap from also firing after the long
               // press.
               TouchGestureHandler.this.messageHandler.removeMessages(1);
               TouchGestureHandler.this.pendingLongPress = false;
               TouchGestureHandler.this.longPressHandled = true;
               TouchGestureHandler.this.editActive = true;
               TextEditorHelper textEditorHelper = TouchGestureHandler.this.editor;
               MotionEvent event = TouchGestureHandler.this.downEvent;
               ActionCallback callback = new ActionCallback(TouchGestureHandler.this, 12);
               if (textEditorHelper.state == EditMode.EDIT_TEXT || textEditorHelper.state == EditMode.SELECT_TEXT) {
                  // Convert the touch position into unscaled page coordinates
                  float editorScale = textEditorHelper.pageView.getEditorScale();
                  float x = (event.getX() - textEditorHelper.pageView.getLeft()) / editorScale;
                  float y = (event.getY() - textEditorHelper.pageView.getTop()) / editorScale;
                  // A press outside the selected block's rectangle, or with no block selected,
                  // selects nothing but still leaves editing marked active.
                  if (textEditorHelper.selectedBlock != null && textEditorHelper.selectedBlock.rect.contains(x, y)) {
                     textEditorHelper.runOnCore(new SelectWordTask(textEditorHelper, textEditorHelper.currentPage, textEditorHelper.blockSelectInfo, textEditorHelper.selectedBlock, new PointF(x, y), callback, textEditorHelper.editBox));
                  }
               }
               break;
            default:
               // Any what value other than 1 or 2 throws, so senders must use only those two.
               throw new RuntimeException("Unknown message " + msg);
         }
      }
   }
}
