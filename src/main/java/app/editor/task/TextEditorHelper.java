/*
 * Drives in-place editing of one PDF page: tapping and dragging text blocks, text selections, the
 * caret and image annotations, and moving between EditMode states. The touch handlers (handleTap,
 * handleTouchDown, finishDrag) run on the main thread. They work out which block, handle or image
 * was hit, usually in page units (view offsets divided by the editor scale), and change mode
 * through setState. They then queue TimedTask work on ZjPDFCore through runOnCore. Each such task
 * re-checks currentPage, state and the selected object before acting, so work queued before a page
 * switch or mode change is dropped. Results come back to the UI as runnables posted on mainHandler
 * and as calls on the EditorCallback listener.
 */
package app.editor.task;

import app.pdf.actions.SwitchTask;

import app.common.DelayedFocusRunnable;

import app.support.DeleteListRunnable;

import app.tasks2.DelayedPostRunnable;

import tasks.IndexedRunnable;

import tasks.SwitchTaskRunner;

import logging.Logger2;

import lists.ListUtils;

import ui.DelayedViewAction;

import R.RunnableTask;

import selection.SelectAreaTask;

import unnamed.DispatchRunnable;

import app.util2.AppUtils;

import jaldetro.EditRecord;

import holder.PageViewHolder;


import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import lib.zj.editor.EditorView;
import lib.pdfeditor.Annotation;
import lib.pdfeditor.PDFPageView;
import lib.pdfeditor.PDFReaderView;
import lib.pdfeditor.ZjPDFCore;

/**
 * Bound to a single PDFPageView for its whole life; the page it edits changes through setPage,
 * which discards all block, image and selection state.
 */
public final class TextEditorHelper {
   /**
    * Caret strip in page units, handleWidth / scale wide and centred on the caret edge reported by
    * the core; empty when no caret is shown.
    */
   public final RectF editBox = new RectF();
   /**
    * finishDrag reads its centre as the point to relocate the caret, and getRotateHandleRect
    * places a handle below it; resetEditRects empties it.
    */
   public final RectF selectRect = new RectF();
   public final RectF anchorRect = new RectF();
   /**
    * Handle area just below the caret, handleHalfWidth / scale to each side of the caret centre.
    */
   public final RectF bottomAdjustRect = new RectF();
   public final RectF rotateHandleRect = new RectF();
   /**
    * Wider grab zone under the caret (1.5 times the handle width and height); a touch-down inside
    * it in EDIT_TEXT starts a caret drag.
    */
   public final RectF bottomMoveRect = new RectF();
   /**
    * True while a caret drag that began in bottomMoveRect is in progress; finishDrag clears it
    * after asking the core to relocate the caret.
    */
   public boolean textHandleHit;
   /**
    * Scratch rect for the area to keep on screen; it is in page units in updateVisibleRect and
    * scrollToEditor but in scaled view units in checkVisible.
    */
   public final RectF visibleRect = new RectF();
   public ZjPDFCore core;
   /**
    * -1 means no page. It is volatile because core tasks compare it with the page they captured
    * when queued and drop their work on a mismatch.
    */
   public volatile int currentPage = -1;
   /**
    * Read from core tasks to make sure the mode has not changed since the task was queued; change
    * it through setState so previousState and the listener stay in step.
    */
   public volatile EditMode state = EditMode.NONE;
   /**
    * Mode before the last setState call; setState uses it to detect NONE to EDIT_TEXT and to skip
    * a NONE to NONE notification.
    */
   public volatile EditMode previousState;
   public final PDFPageView pageView;
   /** pageView, under the name the reader wrapper reads. */
   public final PDFPageView editView;
   /**
    * May be null; every call through it except in notifyPageChanged is guarded by a null check.
    */
   public final PDFPageView.EditorCallback listener;
   /** Forwards editor events to the callback registered on the reader view (EditText mode only). */
   public final TextEditorCallbackProxy callback = new TextEditorCallbackProxy();
   /**
    * Handle sizes in device pixels from dimension resources; when placed in page units they are
    * divided by the editor or source scale.
    */
   public final int handleWidth;
   public final float handleHalfWidth;
   public final float handleRadius;
   public final float handleHeight;
   public final int handleGap;
   /**
    * Stored negated, so adding it moves a handle up by that dimension.
    */
   public final float handleOffsetY;
   /**
    * Bound to the main looper; every UI update from core tasks is posted through it, and reset
    * removes everything still pending.
    */
   public final Handler mainHandler;
   /**
    * Line rects of the current text selection in page units, starting from the line that holds the
    * selection start.
    */
   public final ArrayList<RectF> selectionRects;
   public final RectF topHandleRect;
   public final RectF bottomHandleRect;
   /**
    * Hit area of the selection start handle, in scaled view units rather than page units, 1.5
    * times the drawn handle radius; touches are tested against it after only subtracting the page
    * view offset.
    */
   public final RectF topHandleHitRect;
   public final RectF bottomHandleHitRect;
   /**
    * Style info for the SELECT_TEXT selection; applySelectStyle compares it by identity, so
    * replacing this object cancels style tasks queued with the old one.
    */
   public volatile ZjPDFCore.SelectInfo textSelectInfo;
   /**
    * Character rects at the two ends of the selection, in page units; their widths are kept when
    * updateSelectionHandles snaps them to the line rects.
    */
   public final RectF selectStartRect;
   public final RectF selectEndRect;
   /**
    * Working copies of the end rects while a selection handle is dragged; handleTouchDown seeds
    * them and finishDrag reorders, clips and reads them.
    */
   public final RectF dragStartRect;
   public final RectF dragEndRect;
   /**
    * The text block being adjusted or edited. Its selected flag is kept true while it is held here
    * and is cleared by clearBlockSelection.
    */
   public volatile BlockEntity selectedBlock;
   /**
    * Blocks of the current page; clearState sets it to null until a FetchBlocksTask refills it, so
    * readers must check for null.
    */
   public volatile ArrayList<BlockEntity> textBlocks;
   /**
    * Scratch list reused by handleTap for the blocks under a tap.
    */
   public final ArrayList<BlockEntity> hitBlocks;
   /**
    * When false, any tap that lands on a block reports onBlockNotEditable instead of selecting it.
    */
   public volatile boolean blockSelectable;
   public volatile ArrayList<ImageBlockEntity> imageItems;
   public volatile ImageBlockEntity selectedImage;
   /**
    * Set by handleTouchDown when a touch in ADJUST_IMAGE lands on the selected image or one of its
    * eight handles.
    */
   public boolean imageHandleHit = false;
   /**
    * Read from the same dimension resource as handleGap; divided by the source scale before it is
    * used in page units.
    */
   public final int imageHandleSize;
   /**
    * Target rect of a block move or resize, in page units; finishDrag measures the move against
    * the block's own rect, or sends this rect as the new box on a resize.
    */
   public final RectF blockDragRect;
   public final RectF editDragRect;
   /**
    * Resize squares centred on the middle of the selected block's left and right edges, recomputed
    * on selection and at each touch-down.
    */
   public final RectF leftResizeRect;
   public final RectF rightResizeRect;
   /**
    * Half the side of a block resize square before zoom damping; it adds the handle width and the
    * image handle size.
    */
   public final int blockHandleSize;
   /**
    * Gesture flags set by handleTouchDown and cleared at the end of finishDrag; isTouchActive
    * reports true while any of them is set.
    */
   public boolean startHandleDrag;
   public boolean endHandleDrag;
   public boolean itemTouched;
   public boolean draggingBlock;
   public boolean touchConsumed;
   public boolean leftHandleHit;
   public boolean rightHandleHit;
   /**
    * Style info for a whole block in ADJUST_TEXT_BLOCK; applyBlockStyle compares it by identity in
    * the same way applySelectStyle compares textSelectInfo.
    */
   public volatile ZjPDFCore.SelectInfo blockSelectInfo;
   /**
    * handleTap ignores taps that arrive within 600 ms of this elapsedRealtime value.
    */
   public long lastActionTime;
   /**
    * Font currently applied at the caret; applyFont only proceeds when it is handed this same
    * object.
    */
   public volatile ZjPDFCore.FontInfo currentFont;
   public PageChangeListener listenerHolder;
   public PDFPageView.PageHook pageHook;
   /**
    * Line rects of the selected block paired by index with blockRectsCopy; finishDrag writes into
    * the copy slot of the same index, so blockRectsCopy must be at least as long as blockRects.
    */
   public final ArrayList<RectF> blockRects;
   public final ArrayList<RectF> blockRectsCopy;
   /**
    * Scratch rects for checkVisible: the reader view area and the visible part of this page view.
    */
   public final RectF parentBounds;
   public final RectF viewBounds;

   /**
    * Builds every rect and list up front so later code can reuse them in place, and reads all
    * handle sizes from resources once, in pixels.
    */
   public TextEditorHelper(PDFPageView pageView, PDFPageView.EditorCallback listener) {
      new RectF();
      new RectF();
      new RectF();
      new RectF();
      // state starts at NONE, so previousState does too.
      this.previousState = this.state;
      this.selectionRects = new ArrayList<>();
      this.topHandleRect = new RectF();
      this.bottomHandleRect = new RectF();
      this.topHandleHitRect = new RectF();
      this.bottomHandleHitRect = new RectF();
      this.selectStartRect = new RectF();
      this.selectEndRect = new RectF();
      this.dragStartRect = new RectF();
      this.dragEndRect = new RectF();
      this.textBlocks = new ArrayList<>();
      this.hitBlocks = new ArrayList<>();
      this.imageItems = new ArrayList<>();
      this.blockDragRect = new RectF();
      this.editDragRect = new RectF();
      this.leftResizeRect = new RectF();
      this.rightResizeRect = new RectF();
      this.blockRects = new ArrayList<>();
      this.blockRectsCopy = new ArrayList<>();
      this.parentBounds = new RectF();
      this.viewBounds = new RectF();
      this.mainHandler = new Handler(Looper.getMainLooper());
      this.pageView = pageView;
      this.editView = pageView;
      this.listener = listener;
      // The callback proxy gets its own holder for the same page view.
      this.callback.viewHolder = new PageViewHolder(pageView);
      int orientation = pageView.getContext().getResources().getConfiguration().orientation;
      Context ctx = pageView.getContext();
      // Fixed resource ids give the handle dimensions; handleHalfWidth and handleRadius read the
      // same resource.
      this.handleWidth = ctx.getResources().getDimensionPixelSize(2131100207);
      this.handleHalfWidth = (float)ctx.getResources().getDimensionPixelSize(2131100356);
      this.handleRadius = (float)ctx.getResources().getDimensionPixelSize(2131100356);
      this.handleHeight = (float)ctx.getResources().getDimensionPixelSize(2131100170);
      this.handleGap = ctx.getResources().getDimensionPixelSize(2131100291);
      this.handleOffsetY = (float)(-ctx.getResources().getDimensionPixelSize(2131100145));
      this.imageHandleSize = ctx.getResources().getDimensionPixelSize(2131100291);
      this.blockHandleSize = ctx.getResources().getDimensionPixelSize(2131100207) + this.imageHandleSize;
      // EditorStyle.borderWidth is static, so each new helper overwrites the value for all of
      // them.
      EditorStyle.borderWidth = ctx.getResources().getDimensionPixelSize(2131100145);
   }

   /**
    * Rebuilds the caret strip and its two handle areas from the core's dot info, then posts the
    * font info to the main thread. It does nothing when the core reports no dot or no box. It
    * reads the core directly, so it is meant to run where core calls are allowed, as it does from
    * focusLastChar's task.
    */
   public static void layoutEditHandles(TextEditorHelper helper) {
      ZjPDFCore.DotInfo dotInfo = helper.core.editorGetDotInfo();
      if (dotInfo != null && dotInfo.box != null) {
         float scale = helper.pageView.getEditorSourceScale();
         // Direction 0 puts the caret on the right edge of the dot box, any other value on the
         // left. Example: handleWidth 4 px at scale 2 gives a strip 2 page units wide, so
         // box.right 50 yields editBox 49..51.
         if (dotInfo.direction == 0) {
            helper.editBox.set(dotInfo.box.right - (float)helper.handleWidth / 2.0F / scale, dotInfo.box.top, dotInfo.box.right + (float)helper.handleWidth / 2.0F / scale, dotInfo.box.bottom);
         } else {
            helper.editBox.set(dotInfo.box.left - (float)helper.handleWidth / 2.0F / scale, dotInfo.box.top, dotInfo.box.left + (float)helper.handleWidth / 2.0F / scale, dotInfo.box.bottom);
         }

         // The adjust handle is handleHalfWidth / scale to each side of the caret centre and
         // starts handleOffsetY / scale below the caret, which is above its bottom because the
         // offset is negative; the move area is 1.5 times as wide and tall.
         helper.bottomAdjustRect.set(helper.editBox.centerX() - helper.handleHalfWidth / scale, helper.editBox.bottom + helper.handleOffsetY / scale, helper.editBox.centerX() + helper.handleHalfWidth / scale, helper.editBox.bottom + helper.handleOffsetY / scale + helper.handleHeight / scale);
         helper.bottomMoveRect.set(helper.editBox.centerX() - helper.handleHalfWidth * 1.5F / scale, helper.editBox.bottom + helper.handleOffsetY / scale, helper.editBox.centerX() + helper.handleHalfWidth / 2.0F * 3.0F / scale, helper.editBox.bottom + helper.handleOffsetY / scale + helper.handleHeight * 1.5F / scale);
         ZjPDFCore.FontInfo fontInfo = helper.core.editorGetFontInfo();
         // The caret box becomes the scroll target for the posted action.
         helper.visibleRect.set(helper.editBox);
         helper.mainHandler.post(new DelayedViewAction(10, helper, fontInfo));
      }
   }

   /**
    * Only rejects negative pages; core tasks use it together with a currentPage comparison.
    */
   public static boolean isPageValid(TextEditorHelper helper, int pageNumber) {
      return pageNumber >= 0;
   }

   /**
    * requireNonNull makes a null listener fail here rather than later inside the posted runnable.
    */
   public static void notifyPageChanged(TextEditorHelper helper) {
      Handler handler = helper.mainHandler;
      PDFPageView.EditorCallback callback = helper.listener;
      Objects.requireNonNull(callback);
      handler.post(new ListenerRunnable(callback, 1));
   }

   /**
    * Repositions the caret rects and then selects the whole selected block through the core,
    * posting the returned line rects and block box to the main thread. It acts only in EDIT_TEXT
    * or SELECT_TEXT with a block selected; the caret step is skipped when the core has no dot box,
    * but the block selection still runs.
    */
   public static void selectBlockTextAt(TextEditorHelper helper, int locatePage) {
      if (helper.state == EditMode.EDIT_TEXT || helper.state == EditMode.SELECT_TEXT) {
         BlockEntity blockEntity = helper.selectedBlock;
         if (blockEntity != null) {
            ZjPDFCore.DotInfo dotInfo = helper.core.editorGetDotInfo();
            if (dotInfo != null && dotInfo.box != null) {
               float scale = helper.pageView.getEditorSourceScale();
               if (dotInfo.direction == 0) {
                  helper.editBox.set(dotInfo.box.right - (float)helper.handleWidth / 2.0F / scale, dotInfo.box.top, dotInfo.box.right + (float)helper.handleWidth / 2.0F / scale, dotInfo.box.bottom);
               } else {
                  helper.editBox.set(dotInfo.box.left - (float)helper.handleWidth / 2.0F / scale, dotInfo.box.top, dotInfo.box.left + (float)helper.handleWidth / 2.0F / scale, dotInfo.box.bottom);
               }

               helper.bottomAdjustRect.set(helper.editBox.centerX() - helper.handleHalfWidth / scale, helper.editBox.bottom + helper.handleOffsetY / scale, helper.editBox.centerX() + helper.handleHalfWidth / scale, helper.editBox.bottom + helper.handleOffsetY / scale + helper.handleHeight / scale);
               helper.bottomMoveRect.set(helper.editBox.centerX() - helper.handleHalfWidth * 1.5F / scale, helper.editBox.bottom + helper.handleOffsetY / scale, helper.editBox.centerX() + helper.handleHalfWidth / 2.0F * 3.0F / scale, helper.editBox.bottom + helper.handleOffsetY / scale + helper.handleHeight * 1.5F / scale);
               ZjPDFCore.FontInfo fontInfo = helper.core.editorGetFontInfo();
               helper.mainHandler.post(new DelayedViewAction(7, helper, fontInfo));
            }

            // Block box and line rects are read from the core here, on the calling thread, and
            // only the UI update is posted.
            RectF rect = helper.core.editorGetBlockBox(locatePage, blockEntity.index);
            RectF[] arr = helper.core.editorSelectBlock(locatePage, blockEntity.index, true);
            helper.mainHandler.post(new DispatchRunnable(13, helper, arr));
            helper.mainHandler.post(new SwitchTask(4, helper, rect, blockEntity));
         }
      }
   }

   /**
    * Switches to EDIT_TEXT and shows the caret and its handle. Ordering matters: the editor frame
    * is cleared and the mode is set before the selection handles are dropped and text input
    * starts.
    */
   public static void enterTextEdit(TextEditorHelper helper) {
      AppUtils.ensureMainThread();
      helper.invalidatePage();
      helper.setState(EditMode.EDIT_TEXT, true);
      helper.clearSelectRects();
      PDFPageView view = helper.pageView;
      view.editCursorVisible = true;
      view.editHandleVisible = true;
      view.startTextEdit();
      view.invalidate();
      view.updateEditorPop(false);
   }

   /**
    * Count 1 uses the single-char call and any larger count the N-char call; zero or negative
    * counts touch nothing and return false.
    */
   public static boolean deleteChars(TextEditorHelper helper, int page, int count) {
      if (count > 1) {
         helper.core.editorDeleteNChars(page, count);
         return true;
      } else {
         if (count == 1) {
            helper.core.editorDeleteChar(page);
            return true;
         } else {
            return false;
         }
      }
   }

   /**
    * Reads the selection area and info from the core, posts the info, then locates the first and
    * last selected characters and posts them with the area. It is called from inside a core task
    * in applySelectStyle.
    */
   public static void updateSelectionArea(TextEditorHelper helper, int locatePage, int blockIndex, EditAction action) {
      RectF[] arr = helper.core.editorGetSelectArea();
      ZjPDFCore.SelectInfo info = helper.core.editorGetSelectInfo();
      if (info != null) {
         helper.mainHandler.post(new SelectInfoTask(0, helper, info, action));
      }

      if (arr != null && arr.length > 0) {
         // Each probe point is moved inward from the area edge, by 10% of the smallest font size
         // or, without info, by half the current end rect width. Example: minSize 12 puts the
         // start probe 1.2 units right of the first line's left edge, on its vertical centre.
         float startOffsetX = info == null ? helper.selectStartRect.width() / 2.0F : info.minSize * 0.1F;
         float endOffsetX = info == null ? helper.selectEndRect.width() / 2.0F : 0.1F * info.minSize;
         RectF selectStartRect = helper.core.locateCharFromPoint(locatePage, new PointF(arr[0].left + startOffsetX, arr[0].centerY()), blockIndex);
         RectF selectEndRect = helper.core.locateCharFromPoint(locatePage, new PointF(arr[arr.length - 1].right - endOffsetX, arr[arr.length - 1].centerY()), blockIndex);
         helper.mainHandler.post(new SelectAreaTask(1, helper, arr, selectStartRect, selectEndRect));
      }
   }

   /**
    * Null and the all-zero rect are rejected. Otherwise it is enough that one axis is not
    * inverted: (10,10,5,20) passes because its height is positive even though its width is
    * negative.
    */
   public static boolean isValidRect(RectF rect) {
      if (rect == null) {
         return false;
      } else {
         boolean notEmpty = rect.left != 0.0F || rect.top != 0.0F || rect.right != 0.0F || rect.bottom != 0.0F;
         boolean hasValidSize = rect.right >= rect.left || rect.bottom >= rect.top;
         return notEmpty && hasValidSize;
      }
   }

   /**
    * Enters SELECT_TEXT for one line: start and end are copied into the handle rects, while first
    * is stored in selectionRects as the same object. Handle layout runs before the range is sent
    * to the core so that it uses the new rects.
    */
   public final void selectTextRange(RectF start, RectF end, RectF first) {
      this.resetEditRects();
      this.setState(EditMode.SELECT_TEXT, true);
      this.pageView.selectPopChanged = true;
      this.selectionRects.clear();
      this.selectionRects.add(first);
      this.selectStartRect.set(start.left, start.top, start.right, start.bottom);
      this.selectEndRect.set(end.left, end.top, end.right, end.bottom);
      this.dragStartRect.setEmpty();
      this.dragEndRect.setEmpty();
      this.updateSelectionHandles();
      this.updateSelectionRange();
   }

   /**
    * Resolves a tap into caret, block or image selection. In EDIT_TEXT a tap near the caret only
    * toggles its popup. Otherwise text blocks are checked first and images only when no block took
    * the tap. A tap on nothing returns to NONE and clears both selections. The page editor is
    * refreshed at the end of every path except the debounce and caret-popup exits.
    */
   public final void handleTap(MotionEvent event) {
      if (SystemClock.elapsedRealtime() - this.lastActionTime < 600L) {
         return;
      } else {
         if (this.state == EditMode.EDIT_TEXT) {
            float scale = this.pageView.getEditorScale();
            float localX = (event.getX() - this.pageView.getLeft()) / scale;
            float localY = (event.getY() - this.pageView.getTop()) / scale;
            float offset = this.editBox.width();
            // Caret tap area widens the caret strip by its own width on each side; a strip 2 units
            // wide gives a target 6 units wide.
            RectF cursorArea = new RectF(this.editBox.left - offset, this.editBox.top, this.editBox.right + offset, this.editBox.bottom);
            RectF handleArea = new RectF(
               this.editBox.centerX() - this.handleHalfWidth * 1.5F / scale,
               this.editBox.bottom + this.handleOffsetY / scale,
               this.editBox.centerX() + this.handleHalfWidth / 2.0F * 3.0F / scale,
               this.editBox.bottom + this.handleOffsetY / scale + this.handleHeight * 1.5F / scale
            );
            // Reaching here toggles the popup; the popup-changed flag is raised only when it goes
            // from hidden to shown.
            if (cursorArea.contains(localX, localY) || handleArea.contains(localX, localY)) {
               boolean wasVisible = this.pageView.editPopShowing;
               this.pageView.editPopShowing = !wasVisible;
               if (!wasVisible) {
                  this.pageView.editPopChanged = true;
               }

               this.pageView.updateEditorPop(false);
               return;
            }
         }

         this.touchConsumed = false;
         this.imageHandleHit = false;
         // Any pending image handle state from an earlier touch is cleared before hit testing.
         TextBlockLayout.Holder.instance.reset();
         boolean textTouched = false;
         ArrayList<BlockEntity> blocks = this.textBlocks;
         if (blocks != null) {
            float scale = this.pageView.getEditorScale();
            float localX = (event.getX() - this.pageView.getLeft()) / scale;
            float localY = (event.getY() - this.pageView.getTop()) / scale;
            boolean blockTouched = true;
            // set when the tap moved the selection from one block to another
            boolean blockSwitched = false;
            // A tap outside the selected block, or with no block selected, searches all blocks
            // again and first clears every block's selected flag.
            if (this.selectedBlock == null || !this.selectedBlock.rect.contains(localX, localY)) {
               this.hitBlocks.clear();

               for (BlockEntity b : blocks) {
                  b.selected = false;
                  if (b.rect.contains(localX, localY)) {
                     this.hitBlocks.add(b);
                  }
               }

               BlockEntity smallest = null;

               // Among overlapping blocks the smallest area wins, with ties keeping the earlier
               // one. Example: a 100x50 block containing a 40x10 one selects the inner block.
               for (BlockEntity candidate : this.hitBlocks) {
                  if (smallest == null
                     || candidate.rect.height() * candidate.rect.width() < smallest.rect.height() * smallest.rect.width()) {
                     smallest = candidate;
                  }
               }

               if (smallest != null) {
                  // Vertical blocks are never selectable and count as not touched, so the tap may
                  // fall through to images.
                  if (!this.blockSelectable || smallest.vertical) {
                     if (this.listener != null) {
                        this.listener.onBlockNotEditable();
                     }

                     blockTouched = false;
                  } else {
                     smallest.selected = true;
                     if (this.selectedBlock == null) {
                        this.selectBlock(smallest, true);
                     } else {
                        if (this.listener != null) {
                           this.listener.onBlockSwitched();
                        }

                        this.selectedBlock.selected = false;
                        this.selectBlock(smallest, true);
                        blockSwitched = true;
                     }
                  }
               } else {
                  blockTouched = false;
               }
            } else if (this.state == EditMode.EDIT_TEXT || this.state == EditMode.SELECT_TEXT) {
               boolean handled = false;

               for (RectF rf : this.blockRects) {
                  if (rf.contains(localX, localY)) {
                     handled = true;
                     break;
                  }
               }

               // A tap on a line rect places the caret at the tap; elsewhere inside the block the
               // caret falls back to focusLastChar.
               if (handled) {
                  this.runOnCore(new LocateCharTask2(this, this.currentPage, this.selectedBlock, localX, localY, new RectF(this.editBox)));
               } else {
                  this.focusLastChar(this.currentPage, localX, localY, true, false);
               }
            }

            this.itemTouched = blockTouched;
            if (blockTouched) {
               // The mode goes to ADJUST_TEXT_BLOCK on a block switch or when coming from NONE or
               // ADJUST_IMAGE; a tap on the selected block while editing keeps the edit mode. A
               // switch also stops text input in the old block.
               if (blockSwitched || this.state == EditMode.NONE || this.state == EditMode.ADJUST_IMAGE) {
                  if (blockSwitched) {
                     EditorView editorView = this.pageView.getEditorView();
                     if (editorView != null) {
                        editorView.cancelInput();
                        editorView.hideInput();
                     }
                  }

                  this.setState(EditMode.ADJUST_TEXT_BLOCK, true);
               }

               if (this.state == EditMode.ADJUST_TEXT_BLOCK) {
                  this.pageView.blockPopChanged = true;
               }
            }

            textTouched = blockTouched;
         }

         boolean imageTouched = false;
         List<ImageBlockEntity> imgs = this.imageItems;
         // Images are tested only when no text block took the tap, even when text blocks are null.
         if (!textTouched && imgs != null) {
            float scale = this.pageView.getEditorScale();
            float localX = (event.getX() - this.pageView.getLeft()) / scale;
            float localY = (event.getY() - this.pageView.getTop()) / scale;
            ArrayList<ImageBlockEntity> hits = new ArrayList<>();
            Iterator<ImageBlockEntity> iterator = imgs.iterator();

            while (iterator.hasNext()) {
               ImageBlockEntity img = iterator.next();
               img.selected = false;
               if (img.rect.contains(localX, localY)) {
                  hits.add(img);
               }
            }

            if (!hits.isEmpty()) {
               int bestIndex = -1;
               float bestArea = Float.MAX_VALUE;
               ImageBlockEntity bestImg = null;
               Iterator<ImageBlockEntity> iterator2 = hits.iterator();

               while (iterator2.hasNext()) {
                  ImageBlockEntity img = iterator2.next();
                  float area = img.rect.height() * img.rect.width();
                  int idx = imgs.indexOf(img);
                  // Smallest area wins; on equal area the image later in imageItems wins, since a
                  // larger index replaces the current best.
                  if (area < bestArea || area == bestArea && idx > bestIndex) {
                     bestIndex = idx;
                     bestArea = area;
                     bestImg = img;
                  }
               }

               if (bestImg != null) {
                  bestImg.selected = true;
                  // Re-tapping the selected image neither reselects it nor raises the
                  // popup-changed flag.
                  if (this.selectedImage != null && this.selectedImage != bestImg) {
                     this.selectedImage.selected = false;
                     this.selectImage(bestImg);
                     this.pageView.imagePopChanged = true;
                  } else if (this.selectedImage == null) {
                     this.selectImage(bestImg);
                     this.pageView.imagePopChanged = true;
                  }

                  imageTouched = true;
               }
            }

            this.itemTouched = imageTouched;
            if (imageTouched) {
               this.setState(EditMode.ADJUST_IMAGE, true);
            }
         }

         // A tap on empty space clears the edit target (all -1) and both selections.
         if (!textTouched && !imageTouched) {
            this.setState(EditMode.NONE, true);
            this.pageView.setEditTarget(-1, -1, -1);
            this.clearBlockSelection();
            this.clearImageSelection();
         }

         this.pageView.refreshEditor();
      }
   }

   /**
    * Classifies a touch-down so that finishDrag and isTouchActive know which gesture is running.
    * Checks run in order: caret handle, selection handles (which return early), block resize
    * handles or body, then the image frame. touchConsumed ends up true when any of them hit.
    */
   public final void handleTouchDown(MotionEvent event) {
      this.endHandleDrag = false;
      this.startHandleDrag = false;
      this.draggingBlock = false;
      this.textHandleHit = false;
      this.rightHandleHit = false;
      this.leftHandleHit = false;
      // The shared TouchState is reset to -1, meaning no previous point for this gesture.
      TouchState state = TouchState.Holder.instance;
      state.lastY = -1.0F;
      state.lastX = -1.0F;
      state.startY = -1.0F;
      state.startX = -1.0F;
      if (this.state == EditMode.EDIT_TEXT) {
         // Tested in page units, dividing the view offsets by the editor scale.
         float scale = this.pageView.getEditorScale();
         // Tested in page units against the wide move area under the caret; a hit starts a fresh
         // drag with an empty drag rect.
         this.textHandleHit = this.bottomMoveRect.contains((event.getX() - (float)this.pageView.getLeft()) / scale, (event.getY() - (float)this.pageView.getTop()) / scale);
         if (this.textHandleHit) {
            this.editDragRect.setEmpty();
         }
      }

      if (this.textHandleHit) {
         this.touchConsumed = true;
      } else {
         if (this.state == EditMode.SELECT_TEXT) {
            // Selection handles are stored in scaled view units, so only the page view offset is
            // subtracted here.
            this.startHandleDrag = this.topHandleHitRect.contains(event.getX() - (float)this.pageView.getLeft(), event.getY() - (float)this.pageView.getTop());
            this.endHandleDrag = this.bottomHandleHitRect.contains(event.getX() - (float)this.pageView.getLeft(), event.getY() - (float)this.pageView.getTop());
            if (this.startHandleDrag || this.endHandleDrag) {
               // The drag starts from the current ends; finishDrag later reorders and clips these
               // copies.
               this.dragStartRect.set(this.selectStartRect);
               this.dragEndRect.set(this.selectEndRect);
               this.touchConsumed = true;
               return;
            }
         }

         if ((
               this.state == EditMode.ADJUST_TEXT_BLOCK
                  || this.state == EditMode.EDIT_TEXT
                  || this.state == EditMode.SELECT_TEXT
            )
            && this.selectedBlock != null) {
            float scale = this.pageView.getEditorScale();
            float localX = (event.getX() - (float)this.pageView.getLeft()) / scale;
            float localY = (event.getY() - (float)this.pageView.getTop()) / scale;
            if (this.selectedBlock != null) {
               // Resize squares shrink once zoom passes 3. Example: blockHandleSize 30 at editor
               // scale 6 gives factor 0.5, so each square is 15 units to each side of the edge
               // midpoint; at scale 2 the factor stays 1.
               float adjustScale = Math.min(3.0F / this.pageView.getEditorScale(), 1.0F);
               this.leftResizeRect
                  .set(
                     this.selectedBlock.rect.left - this.blockHandleSize * adjustScale,
                     this.selectedBlock.rect.centerY() - this.blockHandleSize * adjustScale,
                     this.blockHandleSize * adjustScale + this.selectedBlock.rect.left,
                     this.blockHandleSize * adjustScale + this.selectedBlock.rect.centerY()
                  );
               this.rightResizeRect
                  .set(
                     this.selectedBlock.rect.right - this.blockHandleSize * adjustScale,
                     this.selectedBlock.rect.centerY() - this.blockHandleSize * adjustScale,
                     this.blockHandleSize * adjustScale + this.selectedBlock.rect.right,
                     this.blockHandleSize * adjustScale + this.selectedBlock.rect.centerY()
                  );
            }

            // A block marked empty cannot be resized by its handles.
            boolean resizeDisabled = this.selectedBlock.empty;
            this.leftHandleHit = !resizeDisabled && this.leftResizeRect.contains(localX, localY);
            this.rightHandleHit = !resizeDisabled && this.rightResizeRect.contains(localX, localY);
            // Only in ADJUST_TEXT_BLOCK does touching the block body start a move; while editing
            // or selecting, only the resize handles drag, so body touches are left for the text.
            if (this.state != EditMode.EDIT_TEXT && this.state != EditMode.SELECT_TEXT) {
               this.draggingBlock = this.selectedBlock.rect.contains(localX, localY) || this.leftHandleHit || this.rightHandleHit;
            } else {
               this.draggingBlock = this.leftHandleHit || this.rightHandleHit;
            }
         }

         if (this.state == EditMode.ADJUST_IMAGE && this.selectedImage != null) {
            float scale = this.pageView.getEditorScale();
            float sourceScale = this.pageView.getEditorSourceScale();
            TextBlockLayout layout = TextBlockLayout.Holder.instance;
            float localX = (event.getX() - (float)this.pageView.getLeft()) / scale;
            float localY = (event.getY() - (float)this.pageView.getTop()) / scale;
            RectF rect = this.selectedImage.rect;
            // Image handles are sized in page units from the pixel size and the source scale.
            float size = (float)this.imageHandleSize / sourceScale;
            if (rect == null) {
               layout.reset();
            } else {
               // Each handle reaches halfW and halfH from its anchor point: three handle sizes, or
               // a quarter of the image side when the side is under four times that. Example: size
               // 6 gives 18, and a 50-wide image uses 12.5.
               float targetSize = size * 3.0F;
               float halfW;
               if (rect.width() < targetSize * 4.0F) {
                  halfW = rect.width() / 4.0F;
               } else {
                  halfW = targetSize;
               }

               float halfH;
               if (rect.height() < targetSize * 4.0F) {
                  halfH = rect.height() / 4.0F;
               } else {
                  halfH = targetSize;
               }

               // Eight squares sit on the corners and edge midpoints. Each flag names the edge
               // being dragged or the corner held fixed, so the top-left square sets
               // anchorBottomRight.
               layout.startRect.set(rect.left - halfW, rect.top - halfH, rect.left + halfW, rect.top + halfH);
               layout.endRect.set(rect.centerX() - halfW, rect.top - halfH, rect.centerX() + halfW, rect.top + halfH);
               layout.selectRect.set(rect.right - halfW, rect.top - halfH, rect.right + halfW, rect.top + halfH);
               layout.handleRect.set(rect.right - halfW, rect.centerY() - halfH, rect.right + halfW, rect.centerY() + halfH);
               layout.oldRect.set(rect.right - halfW, rect.bottom - halfH, rect.right + halfW, rect.bottom + halfH);
               layout.baseRect.set(rect.centerX() - halfW, rect.bottom - halfH, rect.centerX() + halfW, rect.bottom + halfH);
               layout.clipRect.set(rect.left - halfW, rect.bottom - halfH, rect.left + halfW, rect.bottom + halfH);
               layout.minRect.set(rect.left - halfW, rect.centerY() - halfH, rect.left + halfW, rect.centerY() + halfH);
               layout.anchorBottomRight = layout.startRect.contains(localX, localY);
               layout.dragTop = layout.endRect.contains(localX, localY);
               layout.anchorBottomLeft = layout.selectRect.contains(localX, localY);
               layout.dragRight = layout.handleRect.contains(localX, localY);
               layout.anchorTopLeft = layout.oldRect.contains(localX, localY);
               layout.dragBottom = layout.baseRect.contains(localX, localY);
               layout.anchorTopRight = layout.clipRect.contains(localX, localY);
               layout.dragLeft = layout.minRect.contains(localX, localY);
               // The layout is active when the touch is on the image itself or on any handle;
               // finishDrag treats a body touch as a move.
               layout.active = rect.contains(localX, localY)
                  || layout.anchorBottomRight
                  || layout.dragTop
                  || layout.anchorBottomLeft
                  || layout.dragRight
                  || layout.anchorTopLeft
                  || layout.dragBottom
                  || layout.anchorTopRight
                  || layout.dragLeft;
            }

            if (layout.active) {
               this.imageHandleHit = true;
            } else {
               this.imageHandleHit = false;
            }
         } else {
            this.imageHandleHit = false;
         }

         this.touchConsumed = this.textHandleHit
            || this.draggingBlock
            || this.startHandleDrag
            || this.endHandleDrag
            || TextBlockLayout.Holder.instance.active
            || this.imageHandleHit;
      }
   }

   /**
    * Queues a font change for the caret. The change is applied only if, when the task runs, the
    * page and EDIT_TEXT mode are unchanged and fontInfo is still the same object as currentFont; a
    * newer font choice therefore makes older queued ones do nothing.
    */
   public final void applyFont(final EditAction action, final ZjPDFCore.FontInfo fontInfo) {
      final int locatePage = this.currentPage;
      this.runOnCore(new TimedTask() {
         @Override
         public final int getPriority() {
            return 80;
         }

         @Override
         public final void run() {
            if (TextEditorHelper.this.core != null
               && locatePage == TextEditorHelper.this.currentPage
               && TextEditorHelper.isPageValid(TextEditorHelper.this, locatePage)
               && TextEditorHelper.this.state == EditMode.EDIT_TEXT) {
               if (fontInfo != null && fontInfo == TextEditorHelper.this.currentFont) {
                  TextEditorHelper.this.core.editorSetFont(fontInfo);
                  TextEditorHelper.this.mainHandler.post(new DelayedViewAction(12, TextEditorHelper.this, action));
               }
            }
         }
      });
   }

   /**
    * Empties every caret and rotate rect and hides the caret and its handle; the text selection
    * rects are left alone.
    */
   public final void resetEditRects() {
      this.editBox.setEmpty();
      this.selectRect.setEmpty();
      this.anchorRect.setEmpty();
      this.bottomAdjustRect.setEmpty();
      this.bottomMoveRect.setEmpty();
      this.rotateHandleRect.setEmpty();
      this.editDragRect.setEmpty();
      this.pageView.editCursorVisible = false;
      this.pageView.editHandleVisible = false;
   }

   /**
    * Returns to no page and NONE. Pending main-thread posts are removed, so UI updates queued for
    * the old page never run. Core tasks still queued fail their page check because currentPage is
    * now -1.
    */
   public final void reset() {
      this.currentPage = -1;
      this.state = EditMode.NONE;
      this.imageHandleHit = false;
      this.touchConsumed = false;
      this.clearState();
      this.mainHandler.removeCallbacksAndMessages(null);
   }

   /**
    * Drops the block and image lists and everything selected in them. textBlocks and imageItems
    * become null rather than empty.
    */
   public final void clearState() {
      this.textBlocks = null;
      this.clearBlockSelection();
      this.imageItems = null;
      this.clearImageSelection();
      this.resetEditRects();
      this.clearSelectRects();
   }

   /**
    * The old block's flag is cleared before the reference is dropped, so it does not stay drawn as
    * selected.
    */
   public final void clearBlockSelection() {
      if (this.selectedBlock != null) {
         this.selectedBlock.selected = false;
      }

      this.selectedBlock = null;
      this.blockDragRect.setEmpty();
      this.leftResizeRect.setEmpty();
      this.rightResizeRect.setEmpty();
      this.resetEditRects();
      this.clearSelectRects();
      this.invalidatePage();
   }

   /**
    * Drops the selected image, its handle flag and the frame drawn on the page view.
    */
   public final void clearImageSelection() {
      if (this.selectedImage != null) {
         this.selectedImage.selected = false;
      }

      this.selectedImage = null;
      this.imageHandleHit = false;
      this.pageView.clearImageFrame();
   }

   /**
    * Empties the selection lines, both handles with their hit areas, and the end and drag rects.
    */
   public final void clearSelectRects() {
      this.selectionRects.clear();
      this.topHandleRect.setEmpty();
      this.topHandleHitRect.setEmpty();
      this.bottomHandleRect.setEmpty();
      this.bottomHandleHitRect.setEmpty();
      this.selectStartRect.setEmpty();
      this.selectEndRect.setEmpty();
      this.dragStartRect.setEmpty();
      this.dragEndRect.setEmpty();
   }

   /**
    * Refreshes one block's rect from the core and posts it with the action. Indexes at or past the
    * list size, or a null or empty list, are ignored, and a block the core has no box for gets an
    * empty rect.
    */
   public final void refreshBlock(int blockIndex, EditAction action) {
      ArrayList<BlockEntity> blocks = this.textBlocks;
      if (blocks != null && !blocks.isEmpty() && blockIndex < blocks.size()) {
         BlockEntity blockEntity = blocks.get(blockIndex);
         if (blockEntity != null) {
            RectF rectF = this.core.editorGetBlockBox(this.currentPage, blockIndex);
            if (rectF != null) {
               blockEntity.rect.set(rectF);
            } else {
               blockEntity.rect.setEmpty();
            }

            this.mainHandler.post(new SwitchTaskRunner(4, this, blockEntity, action));
         }
      }
   }

   /**
    * The rotation is appended about the centre of the image rect to the matrix that
    * annotation.setMatrixValue is given. The result is queued to the core, and the listener is
    * told at once rather than after the core finishes.
    */
   public final void rotateImage(float degrees) {
      ImageBlockEntity image = this.selectedImage;
      if (image != null) {
         Log.d(
            "TextEditorHelper",
            "rotateImage start degrees=" + degrees + ", page=" + this.currentPage + ", rect=" + (image.rect != null ? image.rect.toString() : "null")
         );
         Matrix matrix = new Matrix();
         image.annotation.setMatrixValue(matrix);
         matrix.postRotate(degrees, image.rect.centerX(), image.rect.centerY());
         this.runOnCore(new AdjustImageTask(this, this.currentPage, matrix, image.annotation, true));
         if (this.listener != null) {
            this.listener.onImageRotated();
         }
      }
   }

   /**
    * Makes block the selected block, clearing any image and text selection. It recomputes the
    * resize squares as handleTouchDown does and queues the core-side selection. With showMenu, the
    * listener gets the block rect in view units, multiplied by the editor scale, along with its
    * order.
    */
   public final void selectBlock(BlockEntity block, boolean showMenu) {
      AppUtils.ensureMainThread();
      if (this.listener != null) {
         this.listener.onItemSelecting();
      }

      this.clearImageSelection();
      this.resetEditRects();
      this.clearSelectRects();
      this.selectedBlock = block;
      this.blockDragRect.setEmpty();
      float resScale = Math.min(3.0F / this.pageView.getEditorScale(), 1.0F);
      this.leftResizeRect
         .set(
            block.rect.left - this.blockHandleSize * resScale,
            block.rect.centerY() - this.blockHandleSize * resScale,
            this.blockHandleSize * resScale + block.rect.left,
            this.blockHandleSize * resScale + block.rect.centerY()
         );
      this.rightResizeRect
         .set(
            block.rect.right - this.blockHandleSize * resScale,
            block.rect.centerY() - this.blockHandleSize * resScale,
            this.blockHandleSize * resScale + block.rect.right,
            this.blockHandleSize * resScale + block.rect.centerY()
         );
      int locatePage = this.currentPage;
      this.runOnCore(new SelectBlockTask(this, locatePage, block, false, null));
      this.pageView.refreshEditor();
      this.pageView.updateEditorPop(false);
      if (showMenu) {
         RectF blockRect = block.rect;
         int blockOrder = block.order;
         if (this.listener != null) {
            float scale = this.pageView.getEditorScale();
            this.listener.onBlockSelected(new RectF(blockRect.left * scale, blockRect.top * scale, blockRect.right * scale, blockRect.bottom * scale), blockOrder);
         }
      }
   }

   /**
    * Selecting an image clears the block selection first; the listener gets the image rect scaled
    * to view units.
    */
   public final void selectImage(ImageBlockEntity image) {
      AppUtils.ensureMainThread();
      if (this.listener != null) {
         this.listener.onItemSelecting();
      }

      this.clearBlockSelection();
      this.selectedImage = image;
      this.pageView.refreshEditor();
      RectF rect = image.rect;
      if (this.listener != null) {
         float scale = this.pageView.getEditorScale();
         this.listener.onImageSelected(new RectF(rect.left * scale, rect.top * scale, rect.right * scale, rect.bottom * scale));
      }
   }

   /**
    * Sends the current handle positions to the page view and queues a core selection between the
    * centres of the two end rects. It runs only with a selected block, at least one selection line
    * and non-empty end rects. The core task re-checks page and SELECT_TEXT mode and posts the new
    * info and line rects back.
    */
   public final void updateSelectionRange() {
      if (this.selectedBlock != null
         && !this.selectionRects.isEmpty()
         && !this.selectStartRect.isEmpty()
         && !this.selectEndRect.isEmpty()) {
         this.pageView.setSelectRange(this.selectStartRect, this.selectEndRect);
         final int locatePage = this.currentPage;
         final BlockEntity blockEntity = this.selectedBlock;
         this.runOnCore(new TimedTask() {
            @Override
            public final int getPriority() {
               return 80;
            }

            @Override
            public final void run() {
               if (TextEditorHelper.this.core != null
                  && locatePage == TextEditorHelper.this.currentPage
                  && TextEditorHelper.isPageValid(TextEditorHelper.this, locatePage)
                  && TextEditorHelper.this.state == EditMode.SELECT_TEXT
                  && blockEntity != null) {
                  // The end rects are read when the task runs, not when it was queued, so a handle
                  // moved in between is taken into account.
                  RectF[] arr = TextEditorHelper.this.core
                     .editorSelect(
                        locatePage,
                        blockEntity.index,
                        TextEditorHelper.this.selectStartRect.centerX(),
                        TextEditorHelper.this.selectStartRect.centerY(),
                        TextEditorHelper.this.selectEndRect.centerX(),
                        TextEditorHelper.this.selectEndRect.centerY()
                     );
                  ZjPDFCore.SelectInfo selectInfo = TextEditorHelper.this.core.editorGetSelectInfo();
                  if (selectInfo != null) {
                     TextEditorHelper.this.mainHandler.post(new DelayedViewAction(14, TextEditorHelper.this, selectInfo));
                  }

                  if (arr != null && arr.length > 0) {
                     TextEditorHelper.this.mainHandler.post(new DelayedFocusRunnable(7, TextEditorHelper.this, arr));
                  }
               }
            }
         });
      }
   }

   /**
    * Applies a style to the text selection through the core and records undo entries for it. All
    * of page, selected block, textSelectInfo identity and SELECT_TEXT mode must still match when
    * the task runs, or it does nothing. After saving, it refreshes the block and the selection
    * area and posts listener and page-view updates.
    */
   public final void applySelectStyle(
      final int locatePage, final BlockEntity blockEntity, final EditAction action, final ZjPDFCore.SelectInfo selectInfo, final boolean showPanel
   ) {
      this.runOnCore(new TimedTask() {
         @Override
         public final int getPriority() {
            return 90;
         }

         @Override
         public final void run() {
            if (TextEditorHelper.this.core != null
               && locatePage == TextEditorHelper.this.currentPage
               && TextEditorHelper.isPageValid(TextEditorHelper.this, locatePage)
               && blockEntity == TextEditorHelper.this.selectedBlock
               && selectInfo == TextEditorHelper.this.textSelectInfo
               && TextEditorHelper.this.state == EditMode.SELECT_TEXT) {
               // editorCanUndo is sampled before and after the save, and the difference is the
               // number of undo steps the save added, each of which gets a record.
               int startUndoCount = TextEditorHelper.this.core.editorCanUndo();
               // Exact size, direct-save auto font, and every other action use three different
               // core save calls.
               if (action == EditAction.CHANGE_TEXT_SIZE) {
                  TextEditorHelper.this.core.editorSelectSetFontStyleExactAndSave(locatePage, selectInfo);
               } else if (action == EditAction.AUTO_APPLY_FONT) {
                  TextEditorHelper.this.core.editorSelectSetFontStyleAndDirectSave(locatePage, selectInfo);
               } else {
                  TextEditorHelper.this.core.editorSelectSetFontStyleAndSave(locatePage, selectInfo);
               }

               EditAction actionR = EditAction.UNKNOWN;
               // The history records the style change; size and font changes each share one record type.
               switch (action) {
                  case STRIKETHROUGH:
                  case BOLD:
                  case ITALIC:
                  case UNDERLINE:
                  case CHANGE_COLOR:
                     actionR = action;
                     break;
                  case CHANGE_TEXT_SIZE:
                  case INCREASE_SIZE:
                  case REDUCE_SIZE:
                     actionR = EditAction.CHANGE_TEXT_SIZE;
                     break;
                  case CHANGE_FONT_EXIST:
                  case CHANGE_FONT_DOWNLOAD:
                  case AUTO_APPLY_FONT:
                     actionR = EditAction.CHANGE_FONT_EXIST;
                     break;
                  default:
                     break;
               }

               int endUndoCount = TextEditorHelper.this.core.editorCanUndo();
               int addCount = endUndoCount - startUndoCount;
               Logger2.log(
                  "editTextRecord: setSelectTextStyle2: "
                     + actionR
                     + " page:"
                     + locatePage
                     + " startUndoCount:"
                     + startUndoCount
                     + " endUndoCount:"
                     + endUndoCount
                     + " changeCount:"
                     + addCount
               );
               // When the save added nothing, no record is made and the font-changed flag is left
               // as it was.
               if (addCount > 0) {
                  if (action == EditAction.CHANGE_FONT_EXIST || action == EditAction.CHANGE_FONT_DOWNLOAD) {
                     selectInfo.tempSaveFontChanged = true;
                  }

                  for (int i = 0; i < addCount; i++) {
                     EditRecord actionRecord = TextEditorHelper.this.core.recordEditorTextOrImageAction(locatePage, actionR);
                     if (actionRecord != null) {
                        if (action == EditAction.CHANGE_TEXT_SIZE) {
                           actionRecord.size = selectInfo.targetSize;
                        } else if (action == EditAction.INCREASE_SIZE || action == EditAction.REDUCE_SIZE) {
                           // For step resizes the new size is read back from the core. Example: a
                           // uniform 12 becoming 13 records 13. Without new info, a uniform 12
                           // records 12 + 1 or 12 - 1; mixed sizes record 1000.
                           ZjPDFCore.SelectInfo newSelectInfo = TextEditorHelper.this.core.editorGetSelectInfo();
                           if (newSelectInfo != null) {
                              if (newSelectInfo.maxSize == newSelectInfo.minSize) {
                                 actionRecord.size = newSelectInfo.maxSize;
                              } else {
                                 actionRecord.size = 1000.0F;
                              }
                           } else if (selectInfo.maxSize == selectInfo.minSize) {
                              actionRecord.size = selectInfo.maxSize + (action == EditAction.INCREASE_SIZE ? 1 : -1);
                           } else {
                              actionRecord.size = 1000.0F;
                           }
                        } else if (action == EditAction.CHANGE_COLOR) {
                           actionRecord.color = selectInfo.tempSaveColor;
                        }
                     }
                  }
               }

               // These core reads and refreshes run inside this task; only their UI results are
               // posted.
               TextEditorHelper.notifyPageChanged(TextEditorHelper.this);
               TextEditorHelper.this.refreshBlock(blockEntity.index, action);
               TextEditorHelper.updateSelectionArea(TextEditorHelper.this, locatePage, blockEntity.index, action);
               PDFPageView view = TextEditorHelper.this.pageView;
               Objects.requireNonNull(view);
               TextEditorHelper.this.mainHandler.post(new IndexedRunnable(view, 23));
               TextEditorHelper.this.mainHandler.post(new ListenerNotifyRunnable(TextEditorHelper.this, action, showPanel));
            }
         }
      });
   }

   /**
    * Installing a core while a page is set queues fetches of its blocks and images; with no page
    * nothing is fetched.
    */
   public final void setCore(ZjPDFCore core) {
      this.core = core;
      Log.e("TextEditorHelper", "setCore page:" + this.currentPage + " state:" + this.state);
      if (this.currentPage >= 0) {
         this.runOnCore(new FetchBlocksTask(this, this.currentPage));
         this.runOnCore(new FetchImageAnnotationsTask(this, this.currentPage));
         this.pageView.invalidate();
      }
   }

   /**
    * Setting the page already shown is a no-op. Otherwise old state is cleared before the fetches
    * for the new page are queued.
    */
   public final void setPage(int page) {
      if (this.currentPage != page) {
         this.currentPage = page;
         this.clearState();
         this.runOnCore(new FetchBlocksTask(this, page));
         this.runOnCore(new FetchImageAnnotationsTask(this, page));
         this.pageView.invalidate();
      }
   }

   /**
    * Same flow as applySelectStyle but for a whole block. It requires ADJUST_TEXT_BLOCK and a
    * match on blockSelectInfo identity, logs dropped requests, and does not refresh a text
    * selection area.
    */
   public final void applyBlockStyle(
      final int locatePage, final BlockEntity blockEntity, final EditAction action, final ZjPDFCore.SelectInfo selectInfo, final boolean showPanel
   ) {
      this.runOnCore(new TimedTask() {
         @Override
         public final int getPriority() {
            return 90;
         }

         @Override
         public final void run() {
            if (TextEditorHelper.this.core != null
               && locatePage == TextEditorHelper.this.currentPage
               && TextEditorHelper.isPageValid(TextEditorHelper.this, locatePage)
               && blockEntity == TextEditorHelper.this.selectedBlock
               && selectInfo == TextEditorHelper.this.blockSelectInfo
               && TextEditorHelper.this.state == EditMode.ADJUST_TEXT_BLOCK) {
               int startUndoCount = TextEditorHelper.this.core.editorCanUndo();
               if (action == EditAction.CHANGE_TEXT_SIZE) {
                  TextEditorHelper.this.core.editorSelectSetFontStyleExactAndSave(locatePage, selectInfo);
               } else if (action == EditAction.AUTO_APPLY_FONT) {
                  TextEditorHelper.this.core.editorSelectSetFontStyleAndDirectSave(locatePage, selectInfo);
               } else {
                  TextEditorHelper.this.core.editorSelectSetFontStyleAndSave(locatePage, selectInfo);
               }

               EditAction actionR = EditAction.UNKNOWN;
               switch (action) {
                  case STRIKETHROUGH:
                  case BOLD:
                  case ITALIC:
                  case UNDERLINE:
                  case CHANGE_COLOR:
                     actionR = action;
                     break;
                  case CHANGE_TEXT_SIZE:
                  case INCREASE_SIZE:
                  case REDUCE_SIZE:
                     actionR = EditAction.CHANGE_TEXT_SIZE;
                     break;
                  case CHANGE_FONT_EXIST:
                  case CHANGE_FONT_DOWNLOAD:
                  case AUTO_APPLY_FONT:
                     actionR = EditAction.CHANGE_FONT_EXIST;
                     break;
                  default:
                     break;
               }

               int endUndoCount = TextEditorHelper.this.core.editorCanUndo();
               int addCount = endUndoCount - startUndoCount;
               Logger2.log(
                  "editTextRecord: change selectTextStyle: "
                     + actionR
                     + " page:"
                     + locatePage
                     + " startUndoCount:"
                     + startUndoCount
                     + " endUndoCount:"
                     + endUndoCount
                     + " changeCount:"
                     + addCount
               );
               if (addCount > 0) {
                  if (action == EditAction.CHANGE_FONT_EXIST || action == EditAction.CHANGE_FONT_DOWNLOAD) {
                     selectInfo.tempSaveFontChanged = true;
                  }

                  for (int i = 0; i < addCount; i++) {
                     EditRecord actionRecord = TextEditorHelper.this.core.recordEditorTextOrImageAction(locatePage, actionR);
                     if (actionRecord != null) {
                        if (action == EditAction.CHANGE_TEXT_SIZE) {
                           actionRecord.size = selectInfo.targetSize;
                        } else if (action == EditAction.INCREASE_SIZE || action == EditAction.REDUCE_SIZE) {
                           ZjPDFCore.SelectInfo newSelectInfo = TextEditorHelper.this.core.editorGetSelectInfo();
                           if (newSelectInfo != null) {
                              if (newSelectInfo.maxSize == newSelectInfo.minSize) {
                                 actionRecord.size = newSelectInfo.maxSize;
                              } else {
                                 actionRecord.size = 1000.0F;
                              }
                           } else if (selectInfo.maxSize == selectInfo.minSize) {
                              actionRecord.size = selectInfo.maxSize + (action == EditAction.INCREASE_SIZE ? 1 : -1);
                           } else {
                              actionRecord.size = 1000.0F;
                           }
                        } else if (action == EditAction.CHANGE_COLOR) {
                           actionRecord.color = selectInfo.tempSaveColor;
                        }
                     }
                  }
               }

               // The page view and listener updates are posted before the block refresh, whose own
               // post follows.
               PDFPageView view = TextEditorHelper.this.pageView;
               Objects.requireNonNull(view);
               TextEditorHelper.this.mainHandler.post(new PageViewRunnable(view, 0));
               TextEditorHelper.this.mainHandler.post(new ListenerNotifyRunnable(TextEditorHelper.this, action, showPanel));
               TextEditorHelper.notifyPageChanged(TextEditorHelper.this);
               TextEditorHelper.this.refreshBlock(blockEntity.index, action);
               PDFPageView refreshView = TextEditorHelper.this.pageView;
               Objects.requireNonNull(refreshView);
               TextEditorHelper.this.mainHandler.post(new IndexedRunnable(refreshView, 23));
            } else {
               Log.e("TextEditorHelper", "drop setSelectBlockTextStyle page:" + locatePage);
            }
         }
      });
   }

   /**
    * Places the end handle circle below the bottom-right corner of boxRect, in view units.
    * Example: scale 2, right 100, bottom 50, gap 8, offset -6, radius 10 gives centre (200,112),
    * circle 190..210 x 102..122, and hit area 185..215 x 97..127.
    */
   public final void layoutBottomHandle(float scale, RectF boxRect) {
      float cornerX = boxRect.right * scale;
      float cornerY = boxRect.bottom * scale + (float)this.handleGap + this.handleOffsetY + this.handleRadius;
      this.bottomHandleRect.set(cornerX - this.handleRadius, cornerY - this.handleRadius, cornerX + this.handleRadius, cornerY + this.handleRadius);
      this.bottomHandleHitRect
         .set(
            cornerX - this.handleRadius * 1.5F,
            cornerY - this.handleRadius * 1.5F,
            cornerX + this.handleRadius * 1.5F,
            cornerY + this.handleRadius * 1.5F
         );
   }

   /**
    * Mirror of layoutBottomHandle: the circle sits above the top-left corner, with gap, offset and
    * radius subtracted from the top.
    */
   public final void layoutTopHandle(float scale, RectF boxRect) {
      float cornerX = boxRect.left * scale;
      float cornerY = boxRect.top * scale - (float)this.handleGap - this.handleOffsetY - this.handleRadius;
      this.topHandleRect.set(cornerX - this.handleRadius, cornerY - this.handleRadius, cornerX + this.handleRadius, cornerY + this.handleRadius);
      this.topHandleHitRect
         .set(
            cornerX - this.handleRadius * 1.5F,
            cornerY - this.handleRadius * 1.5F,
            cornerX + this.handleRadius * 1.5F,
            cornerY + this.handleRadius * 1.5F
         );
   }

   /** setState under the name the reader wrapper calls. */
   public final void setEditMode(EditMode newMode, boolean emitState) {
      this.setState(newMode, emitState);
   }

   /** Drops the text selection and its handles. */
   public final void clearSelection() {
      this.clearSelectRects();
   }

   /** Drops the focused text block and image with their frames. */
   public final void clearFocusState() {
      this.clearState();
   }

   /**
    * Records the previous mode and then syncs the page view. The edit target is set for a block
    * when entering ADJUST_TEXT_BLOCK or going from NONE to EDIT_TEXT, and for an image in
    * ADJUST_IMAGE, both only with a page set. The cursor rect is set for EDIT_TEXT and the popup
    * hidden for SELECT_TEXT. The listener is told of the new mode only when emitState is set, and
    * never for NONE to NONE.
    */
   public final void setState(EditMode newMode, boolean emitState) {
      this.previousState = this.state;
      this.state = newMode;
      if ((newMode == EditMode.ADJUST_TEXT_BLOCK || this.previousState == EditMode.NONE && newMode == EditMode.EDIT_TEXT)
         && this.selectedBlock != null
         && this.currentPage >= 0) {
         this.pageView.setEditTarget(this.currentPage, this.selectedBlock.index, -1);
      }

      if (newMode == EditMode.ADJUST_IMAGE && this.selectedImage != null && this.currentPage >= 0) {
         this.pageView.setEditTarget(this.currentPage, -1, this.selectedImage.annotation.getImgIndex());
      }

      if (newMode == EditMode.EDIT_TEXT) {
         this.pageView.setCursorRect(this.editBox);
      }

      if (newMode == EditMode.SELECT_TEXT) {
         this.pageView.setShowingEditorPop(false);
      }

      if (this.previousState != EditMode.NONE || newMode != EditMode.NONE) {
         if (emitState && this.listener != null) {
            this.listener.onEditModeChanged(newMode);
         }
      }
   }

   /**
    * Clamps visibleRect to the page view. The left and top edges stop at 0, and the right and
    * bottom stop at the measured size, divided by the editor scale when scaled is true. If an edge
    * crosses its opposite, it is set 1 unit before it. Example: width 1000, scale 2, right 600
    * gives right 500. An unmeasured view (size 0) is not clamped on that axis.
    */
   public final void clampVisibleRect(boolean scaled) {
      if (this.visibleRect.left < 0.0F) {
         this.visibleRect.left = 0.0F;
      }

      if (this.visibleRect.top < 0.0F) {
         this.visibleRect.top = 0.0F;
      }

      float scale = scaled ? this.pageView.getEditorScale() : 1.0F;
      if (this.visibleRect.right * scale > (float)this.pageView.getMeasuredWidth() && this.pageView.getMeasuredWidth() > 0) {
         this.visibleRect.right = (float)this.pageView.getMeasuredWidth() / scale;
         if (this.visibleRect.left > this.visibleRect.right) {
            this.visibleRect.left = this.visibleRect.right - 1.0F;
         }
      }

      if (this.visibleRect.bottom * scale > (float)this.pageView.getMeasuredHeight() && this.pageView.getMeasuredHeight() > 0) {
         this.visibleRect.bottom = (float)this.pageView.getMeasuredHeight() / scale;
         if (this.visibleRect.top > this.visibleRect.bottom) {
            this.visibleRect.top = this.visibleRect.bottom - 1.0F;
         }
      }
   }

   /**
    * Picks the area to scroll to, in page units: the caret in EDIT_TEXT, the end handle in
    * SELECT_TEXT, or, only when isMain, the whole block in ADJUST_TEXT_BLOCK. Nothing scrolls when
    * there is none.
    */
   public final void updateVisibleRect(boolean isMain) {
      this.visibleRect.setEmpty();
      if (this.state == EditMode.EDIT_TEXT && !this.editBox.isEmpty()) {
         this.visibleRect.set(this.editBox);
      } else if (this.state == EditMode.SELECT_TEXT && !this.selectEndRect.isEmpty()) {
         this.visibleRect.set(this.selectEndRect);
      } else if (isMain && this.state == EditMode.ADJUST_TEXT_BLOCK && this.selectedBlock != null) {
         this.visibleRect.set(this.selectedBlock.rect);
      }

      if (!this.visibleRect.isEmpty()) {
         this.clampVisibleRect(true);
         this.pageView.scrollToRect(this.visibleRect);
      }
   }

   /**
    * In SELECT_TEXT with a block and non-empty ends, the start rect is snapped to the first line's
    * left and the end rect to the right of the line ListUtils.elementAt returns, keeping their
    * widths. The two handles are always laid out in view units at the end.
    */
   public final void updateSelectionHandles() {
      if (this.selectedBlock != null
         && !this.selectionRects.isEmpty()
         && !this.selectStartRect.isEmpty()
         && !this.selectEndRect.isEmpty()
         && this.state == EditMode.SELECT_TEXT) {
         RectF firstRect = this.selectionRects.get(0);
         RectF lastRect = (RectF)ListUtils.elementAt(this.selectionRects, 1);
         this.selectStartRect.set(firstRect.left, firstRect.top, this.selectStartRect.width() + firstRect.left, firstRect.bottom);
         this.selectEndRect.set(lastRect.right - this.selectEndRect.width(), lastRect.top, lastRect.right, lastRect.bottom);
      }

      float scale = this.pageView.getEditorScale();
      this.layoutTopHandle(scale, this.selectStartRect);
      this.layoutBottomHandle(scale, this.selectEndRect);
   }

   /**
    * The page view's editor frame is cleared; no other state changes here.
    */
   public final void invalidatePage() {
      this.pageView.clearEditorFrame();
   }

   /**
    * The three notify methods report only while a block is selected and their info is present, so
    * the listener never gets a null info.
    */
   public final void notifySelectStyle(EditAction action) {
      if (this.selectedBlock != null && this.textSelectInfo != null && this.listener != null) {
         this.listener.onSelectStyleChanged(action, this.textSelectInfo);
      }
   }

   public final void notifyFontStyle(EditAction action) {
      ZjPDFCore.FontInfo fontInfo = this.currentFont;
      if (this.selectedBlock != null && fontInfo != null && this.listener != null) {
         this.listener.onFontStyleChanged(action, fontInfo);
      }
   }

   public final void notifySelectInfoChange(EditAction action) {
      if (this.selectedBlock != null && this.blockSelectInfo != null && this.listener != null) {
         this.listener.onSelectStyleChanged(action, this.blockSelectInfo);
      }
   }

   /**
    * Reports the block rect in view units, and only while a selection line exists.
    */
   public final void notifyBlockMoved() {
      if (this.selectedBlock != null && !this.selectedBlock.rect.isEmpty() && !this.selectionRects.isEmpty()) {
         RectF blockRect = new RectF(this.selectedBlock.rect);
         if (this.listener != null) {
            float scale = this.pageView.getEditorScale();
            blockRect.left = blockRect.left * scale;
            blockRect.top = blockRect.top * scale;
            blockRect.right = blockRect.right * scale;
            blockRect.bottom = blockRect.bottom * scale;
            this.listener.onBlockRectChanged(blockRect);
         }
      }
   }

   /**
    * The rotate handle is placed in view units below selectRect. When selectRect is empty the rect
    * from the last call, or an empty one, is returned unchanged.
    */
   public final RectF getRotateHandleRect(float scale) {
      if (!this.selectRect.isEmpty()) {
         this.rotateHandleRect
            .set(
               this.selectRect.centerX() * scale - this.handleHalfWidth,
               this.selectRect.bottom * scale + this.handleOffsetY,
               this.selectRect.centerX() * scale + this.handleHalfWidth,
               this.selectRect.bottom * scale + this.handleOffsetY + this.handleHeight
            );
      }

      return this.rotateHandleRect;
   }

   /**
    * Queues a lookup of the character nearest to a dragged handle, then posts the result, or posts
    * a fallback runnable when none is found. It requires a selected block and a text select info,
    * and returns at once if both points are null.
    */
   public final void locateSelectionEnds(final int page, final PointF startPoint, final PointF endPoint) {
      final BlockEntity blockEntity = this.selectedBlock;
      final ZjPDFCore.SelectInfo info = this.textSelectInfo;
      this.runOnCore(new TimedTask() {
         @Override
         public final int getPriority() {
            return 80;
         }

         @Override
         public final void run() {
            if (TextEditorHelper.this.core != null
               && page == TextEditorHelper.this.currentPage
               && TextEditorHelper.isPageValid(TextEditorHelper.this, page)
               && TextEditorHelper.this.state == EditMode.SELECT_TEXT) {
               if (blockEntity != null && blockEntity == TextEditorHelper.this.selectedBlock && info != null) {
                  if (startPoint == null && endPoint == null) {
                     return;
                  }

                  RectF rect = new RectF();
                  if (startPoint != null) {
                     // The start probe is moved left and the end probe right by 10% of the
                     // smallest font size, falling back to the raw point when nothing is found
                     // there.
                     rect = TextEditorHelper.this.core.locateCharFromPoint(page, new PointF(startPoint.x - info.minSize * 0.1F, startPoint.y), blockEntity.index);
                     if (rect == null) {
                        rect = TextEditorHelper.this.core.locateCharFromPoint(page, startPoint, blockEntity.index);
                     }
                  }

                  if (endPoint != null) {
                     rect = TextEditorHelper.this.core.locateCharFromPoint(page, new PointF(info.minSize * 0.1F + endPoint.x, endPoint.y), blockEntity.index);
                     if (rect == null) {
                        rect = TextEditorHelper.this.core.locateCharFromPoint(page, endPoint, blockEntity.index);
                     }
                  }

                  if (rect != null && !rect.isEmpty()) {
                     TextEditorHelper.this.mainHandler.post(new RunnableTask(2, TextEditorHelper.this, startPoint, rect, endPoint));
                  } else {
                     TextEditorHelper.this.mainHandler.post(new DelayedPostRunnable(TextEditorHelper.this, 23));
                  }
               }
            }
         }
      });
   }

   /**
    * Returns true when the area of interest is already on screen or there is none. Otherwise it
    * scrolls through updateVisibleRect and returns false, as it also does when the page is
    * detached, not inside a PDFReaderView, or outside the reader's bounds.
    */
   public final boolean checkVisible(boolean isMain) {
      if (this.pageView.isAttachedToWindow() && this.pageView.getParent() instanceof PDFReaderView) {
         PDFReaderView readerView = (PDFReaderView)this.pageView.getParent();
         readerView.getOnRelocationOffsetConfig();
         int parentHeight = Math.max(readerView.getMeasuredHeight(), 0);
         this.parentBounds.set(0.0F, 0.0F, (float)readerView.getMeasuredWidth(), (float)parentHeight);
         this.viewBounds.set((float)this.pageView.getLeft(), (float)this.pageView.getTop(), (float)this.pageView.getRight(), (float)this.pageView.getBottom());
         if (RectF.intersects(this.parentBounds, this.viewBounds)) {
            // viewBounds becomes the visible part of the page in its own coordinates. Example: top
            // -300, height 2000, bottom 1700, reader height 1200 gives top 300 and bottom 1500.
            this.viewBounds.set(0.0F, 0.0F, (float)this.pageView.getMeasuredWidth(), (float)this.pageView.getMeasuredHeight());
            if (this.pageView.getLeft() < 0) {
               this.viewBounds.left = this.viewBounds.left - (float)this.pageView.getLeft();
            }

            if (this.pageView.getTop() < 0) {
               this.viewBounds.top = this.viewBounds.top - (float)this.pageView.getTop();
            }

            if (this.pageView.getRight() > readerView.getMeasuredWidth()) {
               this.viewBounds.right = this.viewBounds.right - (float)(this.pageView.getRight() - readerView.getMeasuredWidth());
            }

            if (this.pageView.getBottom() > parentHeight) {
               this.viewBounds.bottom = this.viewBounds.bottom - (float)(this.pageView.getBottom() - parentHeight);
            }

            float scale = this.pageView.getEditorScale();
            this.visibleRect.setEmpty();
            if (this.state == EditMode.EDIT_TEXT && !this.editBox.isEmpty()) {
               this.visibleRect.set(this.editBox.left * scale, this.editBox.top * scale, this.editBox.right * scale, this.editBox.bottom * scale);
            } else if (this.state == EditMode.SELECT_TEXT && !this.selectEndRect.isEmpty()) {
               this.visibleRect
                  .set(this.selectEndRect.left * scale, this.selectEndRect.top * scale, this.selectEndRect.right * scale, this.selectEndRect.bottom * scale);
            } else if (isMain && this.state == EditMode.ADJUST_TEXT_BLOCK && this.selectedBlock != null) {
               this.visibleRect
                  .set(
                     this.selectedBlock.rect.left * scale,
                     this.selectedBlock.rect.top * scale,
                     this.selectedBlock.rect.right * scale,
                     this.selectedBlock.rect.bottom * scale
                  );
            }

            if (!this.visibleRect.isEmpty()) {
               this.clampVisibleRect(false);
               // It scrolls when a rect that would fit is not fully inside, or when an oversized
               // rect's centre is outside. In ADJUST_TEXT_BLOCK, an oversized block scrolls only
               // when it is entirely off screen.
               if (this.viewBounds.width() > this.visibleRect.width()
                     && this.viewBounds.height() > this.visibleRect.height()
                     && !this.viewBounds.contains(this.visibleRect)
                  || this.viewBounds.width() < this.visibleRect.width()
                     && (
                        !this.viewBounds.contains(this.visibleRect.centerX(), this.visibleRect.centerY())
                              && this.state != EditMode.ADJUST_TEXT_BLOCK
                           || !RectF.intersects(this.viewBounds, this.visibleRect) && this.state == EditMode.ADJUST_TEXT_BLOCK
                     )
                  || this.viewBounds.height() < this.visibleRect.height()
                     && (
                        !this.viewBounds.contains(this.visibleRect.centerX(), this.visibleRect.centerY())
                              && this.state != EditMode.ADJUST_TEXT_BLOCK
                           || !RectF.intersects(this.viewBounds, this.visibleRect) && this.state == EditMode.ADJUST_TEXT_BLOCK
                     )) {
                  this.updateVisibleRect(isMain);
                  return false;
               }
            }

            return true;
         }
      }

      this.updateVisibleRect(isMain);
      return false;
   }

   /**
    * Brings the editor into view and starts input. Outside the edit modes it focuses the block's
    * last character with no tap point; while editing or selecting it scrolls to the caret or end
    * handle and reopens the input.
    */
   public final void scrollToEditor(boolean isMain) {
      EditorView editorView = this.pageView.getEditorView();
      if (editorView != null) {
         if (this.state == EditMode.ADJUST_TEXT_BLOCK) {
            // In block mode a runnable is posted to the editor view with a 100 ms delay.
            editorView.postDelayed(new IndexedRunnable(this, 21), 100L);
         }

         if (this.state != EditMode.EDIT_TEXT && this.state != EditMode.SELECT_TEXT) {
            this.focusLastChar(this.currentPage, -1.0F, -1.0F, true, isMain);
         } else {
            this.visibleRect.setEmpty();
            if (this.state == EditMode.EDIT_TEXT && !this.editBox.isEmpty()) {
               this.visibleRect.set(this.editBox);
            } else if (this.state == EditMode.SELECT_TEXT && !this.selectEndRect.isEmpty()) {
               this.visibleRect.set(this.selectEndRect);
            }

            if (!this.visibleRect.isEmpty()) {
               this.clampVisibleRect(true);
               this.pageView.scrollToRect(this.visibleRect);
            }

            editorView.cancelInput();
            editorView.showInput();
            editorView.inputRequested = true;
         }
      }
   }

   /**
    * Queues caret placement at a page point, falling back to the block's last character when the
    * point is negative or locates nothing. It then tells the listener that editing started or the
    * cursor moved, and relays out the caret. All of this happens only if the same block and page
    * are still current.
    */
   public final void focusLastChar(final int locatePage, final float locateX, final float locateY, final boolean setEditAction, final boolean isTextEdit) {
      EditorView editorView = this.pageView.getEditorView();
      if (editorView != null) {
         editorView.cancelInput();
         final BlockEntity blockEntity = this.selectedBlock;
         this.runOnCore(new TimedTask() {
            @Override
            public final int getPriority() {
               return 94;
            }

            @Override
            public final void run() {
               if (TextEditorHelper.this.core != null
                  && blockEntity != null
                  && blockEntity == TextEditorHelper.this.selectedBlock
                  && TextEditorHelper.this.currentPage == locatePage
                  && TextEditorHelper.isPageValid(TextEditorHelper.this, locatePage)) {
                  if (!(locateX >= 0.0F)
                     || !(locateY >= 0.0F)
                     || TextEditorHelper.this.core.locateCharFromPoint(locatePage, new PointF(locateX, locateY), blockEntity.index) == null) {
                     TextEditorHelper.this.core.editorFocusLastChar(locatePage, blockEntity.index);
                  }

                  if (setEditAction) {
                     if (TextEditorHelper.this.listener != null) {
                        TextEditorHelper.this.listener.onEditStarted(isTextEdit);
                     }
                  } else if (TextEditorHelper.this.listener != null) {
                     TextEditorHelper.this.listener.onCursorMoved();
                  }

                  TextEditorHelper.layoutEditHandles(TextEditorHelper.this);
               }
            }
         });
      }
   }

   /**
    * True while any gesture from the last touch-down is active, including an image drag that is
    * live only in the shared layout.
    */
   public final boolean isTouchActive() {
      boolean imageHandle = this.imageHandleHit || this.state == EditMode.ADJUST_IMAGE && TextBlockLayout.Holder.instance.active;
      return this.textHandleHit || this.draggingBlock || this.startHandleDrag || this.endHandleDrag || this.leftHandleHit || this.rightHandleHit || imageHandle;
   }

   /**
    * Returns to NONE with nothing selected: every block's flag is cleared, all rects and frames
    * are emptied, and text input is stopped.
    */
   public final void resetAll() {
      this.setState(EditMode.NONE, true);
      ArrayList<BlockEntity> blocks = this.textBlocks;
      if (blocks != null) {
         Iterator<BlockEntity> iterator = blocks.iterator();

         while (iterator.hasNext()) {
            BlockEntity blockEntity = iterator.next();
            blockEntity.selected = false;
         }
      }

      this.clearBlockSelection();
      this.clearImageSelection();
      this.resetEditRects();
      this.clearSelectRects();
      this.invalidatePage();
      this.pageView.clearImageFrame();
      EditorView editorView = this.pageView.getEditorView();
      if (editorView != null) {
         editorView.cancelInput();
         editorView.hideInput();
      }

      this.pageView.invalidate();
   }

   /**
    * Without a core the task is silently dropped.
    */
   public final void runOnCore(TimedTask task) {
      ZjPDFCore localCore = this.core;
      if (localCore != null) {
         localCore.notifyTask(task);
      }
   }

   /**
    * Ends the gesture that handleTouchDown started. A caret drag relocates the caret at the centre
    * of selectRect. A block move or resize is sent to the core, and a selection handle drag is
    * reordered, clipped and relocated. An image drag becomes a scale or move matrix. TouchState
    * and the touch flags are reset on every path.
    */
   public final void finishDrag(float deltaY) {
      if (this.state == EditMode.EDIT_TEXT && this.textHandleHit) {
         this.textHandleHit = false;
         float editX = this.selectRect.centerX();
         float editY = this.selectRect.centerY();
         this.runOnCore(new LocateCharTask2(this, this.currentPage, this.selectedBlock, editX, editY, new RectF(this.editBox)));
         this.resetEditRects();
         this.pageView.invalidate();
      } else if (this.state == EditMode.ADJUST_TEXT_BLOCK && this.draggingBlock && this.selectedBlock != null) {
         if (!this.leftHandleHit && !this.rightHandleHit) {
            float scale = this.pageView.getEditorScale();
            // A block taller than the visible page height is moved by the drag direction alone:
            // downward puts its bottom at the view bottom, upward puts its top at 0, and zero
            // moves nothing. Example: height 1000 at scale 2 is 500 units, so a bottom at 700
            // dragged down moves by -200.
            if (this.pageView.getMeasuredHeight() > 0 && this.selectedBlock.rect.height() > (float)this.pageView.getMeasuredHeight() / scale) {
               if (deltaY > 0.0F) {
                  int blockIndex = this.selectedBlock.index;
                  float adjustX = this.blockDragRect.left - this.selectedBlock.rect.left;
                  float adjustY = (float)this.pageView.getMeasuredHeight() / scale - this.selectedBlock.rect.bottom;
                  this.itemTouched = false;
                  int locatePage = this.currentPage;
                  this.runOnCore(new MoveTextTask(this, locatePage, blockIndex, adjustX, adjustY));
               } else if (deltaY < 0.0F) {
                  int blockIndex = this.selectedBlock.index;
                  float adjustX = this.blockDragRect.left - this.selectedBlock.rect.left;
                  float adjustY = -this.selectedBlock.rect.top;
                  this.itemTouched = false;
                  int locatePage = this.currentPage;
                  this.runOnCore(new MoveTextTask(this, locatePage, blockIndex, adjustX, adjustY));
               }
            } else {
               // A normal move sends the offset from the block's current corner to the drag rect's
               // corner.
               int blockIndex = this.selectedBlock.index;
               float adjustX = this.blockDragRect.left - this.selectedBlock.rect.left;
               float adjustY = this.blockDragRect.top - this.selectedBlock.rect.top;
               this.itemTouched = false;
               int locatePage = this.currentPage;
               this.runOnCore(new MoveTextTask(this, locatePage, blockIndex, adjustX, adjustY));
            }
         } else {
            // A resize sends the whole drag rect as the new block box.
            int blockIndex = this.selectedBlock.index;
            RectF rect = this.blockDragRect;
            this.itemTouched = false;
            int locatePage = this.currentPage;
            this.runOnCore(new AdjustBlockTask(this, locatePage, blockIndex, rect));
         }

         this.draggingBlock = false;
         this.rightHandleHit = false;
         this.leftHandleHit = false;
      } else if (this.state == EditMode.SELECT_TEXT && (this.startHandleDrag || this.endHandleDrag)) {
         // The ends are put back in order, first by line top and then by x on the same line, so
         // that the start never follows the end.
         if (this.dragStartRect.top > this.dragEndRect.top) {
            this.dragStartRect.top = this.dragEndRect.top;
            this.dragStartRect.bottom = this.dragEndRect.bottom;
         }

         if (this.dragStartRect.top == this.dragEndRect.top && this.dragStartRect.left > this.dragEndRect.left) {
            this.dragStartRect.left = this.dragEndRect.left;
            this.dragStartRect.right = this.dragEndRect.right;
         }

         if (this.dragEndRect.top < this.dragStartRect.top) {
            this.dragEndRect.top = this.dragStartRect.top;
            this.dragEndRect.bottom = this.dragStartRect.bottom;
         }

         if (this.dragEndRect.top == this.dragStartRect.top && this.dragEndRect.right < this.dragStartRect.right) {
            this.dragEndRect.left = this.dragStartRect.left;
            this.dragEndRect.right = this.dragStartRect.right;
         }

         this.selectionRects.clear();

         // The lines kept are those overlapping the band between the two end centres, copied into
         // the same index of blockRectsCopy so the block's own rects stay untouched.
         for (int i = 0; i < this.blockRects.size(); i++) {
            RectF rect = this.blockRects.get(i);
            if (!(rect.bottom < this.dragStartRect.centerY()) && !(rect.top > this.dragEndRect.centerY())) {
               RectF target = this.blockRectsCopy.get(i);
               target.set(rect);
               this.selectionRects.add(target);
            }
         }

         if (!this.selectionRects.isEmpty()) {
            RectF firstRect = this.selectionRects.get(0);
            RectF lastRect = (RectF)ListUtils.elementAt(this.selectionRects, 1);
            // The first line is clipped on the left to the start and the last on the right to the
            // end, each kept within its own line.
            firstRect.left = Math.min(firstRect.right, Math.max(firstRect.left, this.dragStartRect.left));
            lastRect.right = Math.max(lastRect.left, Math.min(lastRect.right, this.dragEndRect.right));
            if (firstRect == lastRect) {
               // keep at least one character selected when a handle crosses the other one
               if (this.startHandleDrag && firstRect.left > this.selectEndRect.left) {
                  firstRect.left = this.selectEndRect.left;
                  firstRect.right = this.selectEndRect.right;
               } else if (this.endHandleDrag && firstRect.right < this.selectStartRect.right) {
                  firstRect.left = this.selectStartRect.left;
                  firstRect.right = this.selectStartRect.right;
               }
            }

            // Zero-width rects at the clipped edges become the new drag ends, and the handles are
            // drawn there.
            this.dragStartRect.set(firstRect.left, firstRect.top, firstRect.left, firstRect.bottom);
            this.dragEndRect.set(lastRect.right, lastRect.top, lastRect.right, lastRect.bottom);
            float scale = this.pageView.getEditorScale();
            this.layoutTopHandle(scale, this.dragStartRect);
            this.layoutBottomHandle(scale, this.dragEndRect);
         }

         if (this.startHandleDrag) {
            // When the start handle landed on the end character, the lookup uses the end
            // character's centre.
            if (this.dragStartRect.left == this.selectEndRect.left) {
               this.locateSelectionEnds(this.currentPage, new PointF(this.selectEndRect.centerX(), this.selectEndRect.centerY()), null);
            } else {
               this.locateSelectionEnds(this.currentPage, new PointF(this.dragStartRect.centerX(), this.dragStartRect.centerY()), null);
            }
         } else if (this.endHandleDrag) {
            if (this.dragEndRect.right == this.selectStartRect.right) {
               this.locateSelectionEnds(this.currentPage, null, new PointF(this.selectStartRect.centerX(), this.selectStartRect.centerY()));
            } else {
               this.locateSelectionEnds(this.currentPage, null, new PointF(this.dragEndRect.centerX(), this.dragEndRect.centerY()));
            }
         }

         this.endHandleDrag = false;
         this.startHandleDrag = false;
      } else if (this.state == EditMode.ADJUST_IMAGE) {
         TextBlockLayout layout = TextBlockLayout.Holder.instance;
         if (layout.active && this.selectedImage != null) {
            RectF originalRect = this.selectedImage.rect;
            Annotation annotation = this.selectedImage.annotation;
            if (originalRect != null && annotation != null) {
               // Scaling keeps the opposite edge or corner fixed, at a factor of the new box over
               // the original size. Example: dragLeft with width 100 becoming 150 scales x by 1.5
               // about the box's right edge.
               annotation.setMatrixValue(layout.matrix);
               if (layout.dragLeft) {
                  layout.matrix
                     .postScale(layout.boxRect.width() / originalRect.width(), 1.0F, layout.boxRect.right, layout.boxRect.top);
                  if (this.listener != null) {
                     this.listener.onImageScaled();
                  }
               } else if (layout.dragTop) {
                  layout.matrix
                     .postScale(1.0F, layout.boxRect.height() / originalRect.height(), layout.boxRect.left, layout.boxRect.bottom);
                  if (this.listener != null) {
                     this.listener.onImageScaled();
                  }
               } else if (layout.dragRight) {
                  layout.matrix
                     .postScale(layout.boxRect.width() / originalRect.width(), 1.0F, layout.boxRect.left, layout.boxRect.top);
                  if (this.listener != null) {
                     this.listener.onImageScaled();
                  }
               } else if (layout.dragBottom) {
                  layout.matrix
                     .postScale(1.0F, layout.boxRect.height() / originalRect.height(), layout.boxRect.left, layout.boxRect.top);
                  if (this.listener != null) {
                     this.listener.onImageScaled();
                  }
               } else if (layout.anchorBottomRight) {
                  layout.matrix
                     .postScale(
                        layout.boxRect.width() / originalRect.width(),
                        layout.boxRect.height() / originalRect.height(),
                        layout.boxRect.right,
                        layout.boxRect.bottom
                     );
                  if (this.listener != null) {
                     this.listener.onImageScaled();
                  }
               } else if (layout.anchorBottomLeft) {
                  layout.matrix
                     .postScale(
                        layout.boxRect.width() / originalRect.width(),
                        layout.boxRect.height() / originalRect.height(),
                        layout.boxRect.left,
                        layout.boxRect.bottom
                     );
                  if (this.listener != null) {
                     this.listener.onImageScaled();
                  }
               } else if (layout.anchorTopLeft) {
                  layout.matrix
                     .postScale(
                        layout.boxRect.width() / originalRect.width(),
                        layout.boxRect.height() / originalRect.height(),
                        layout.boxRect.left,
                        layout.boxRect.top
                     );
                  if (this.listener != null) {
                     this.listener.onImageScaled();
                  }
               } else if (layout.anchorTopRight) {
                  layout.matrix
                     .postScale(
                        layout.boxRect.width() / originalRect.width(),
                        layout.boxRect.height() / originalRect.height(),
                        layout.boxRect.right,
                        layout.boxRect.top
                     );
                  if (this.listener != null) {
                     this.listener.onImageScaled();
                  }
               } else {
                  // Without a handle the drag is a move, translating by the offset of the box
                  // corner from the original top-left.
                  float left = originalRect.left;
                  float top = originalRect.top;
                  layout.matrix.postTranslate(layout.boxRect.left - left, layout.boxRect.top - top);
                  if (this.listener != null) {
                     this.listener.onImageMoved();
                  }
               }

               this.runOnCore(new AdjustImageTask(this, this.currentPage, layout.matrix, annotation, false));
               layout.reset();
            } else {
               layout.reset();
            }

            this.pageView.invalidate();
         }
      }

      // The gesture is over, so TouchState goes back to -1 and the touch flags are cleared.
      TouchState state = TouchState.Holder.instance;
      state.lastY = -1.0F;
      state.lastX = -1.0F;
      state.startY = -1.0F;
      state.startX = -1.0F;
      this.touchConsumed = false;
      this.imageHandleHit = false;
   }
}
