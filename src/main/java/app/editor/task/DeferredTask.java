/*
 * Runs one of several unrelated main-thread actions chosen by kind, and each kind casts the target
 * and the two arguments its own way. Kind 0 swaps in new block selection info and reports a font
 * change to a one-shot listener. Kind 1 is SelectWordTask's fallback that selects a single located
 * character. Kind 12 places a guide over the second and third visible photo items. Kind 13
 * forwards two collections to a BannerFieldReader, and any other kind passes two page lists to a
 * ReaderStateHolder listener.
 */
package app.editor.task;

import all.documentreader.filereader.office.viewer.convert.ImgToPDFChooseActivity;
import all.documentreader.filereader.office.viewer.convert.guide.PhotosSelectGuideLayout;

import android.content.Context;
import android.graphics.RectF;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;



import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import lib.pdfeditor.ZjPDFCore;


import app.filedata.ActionCallback;
import app.filedata.PrefStore;
import app.photo.ReaderStateHolder;
import ad.core.BannerFieldReader;
import guide.GuideController;

public final class DeferredTask implements Runnable {
   public final int kind;
   public final Object target;
   public final Object firstArg;
   public final Object secondArg;

   public DeferredTask(int kind, Object target, Object firstArg, Object secondArg) {
      this.kind = kind;
      this.target = target;
      this.firstArg = firstArg;
      this.secondArg = secondArg;
   }

   @Override
   public final void run() {
      // Each `kind` fixes how target and the two arguments are cast. Any value outside 0, 1, 12, 13 falls
      // to the default branch.
      switch (this.kind) {
         case 0: {
            TextEditorHelper textEditorHelper = (TextEditorHelper)this.target;
            ZjPDFCore.SelectInfo newSelectInfo = (ZjPDFCore.SelectInfo)this.firstArg;
            EditAction action = (EditAction)this.secondArg;

            // The previous info is kept so the font names can still be compared after the field is
            // replaced; with no previous info, the listener is never called.
            ZjPDFCore.SelectInfo oldSelectInfo = textEditorHelper.blockSelectInfo;
            textEditorHelper.blockSelectInfo = newSelectInfo;
            if (oldSelectInfo != null) {
               EditAction existingFont = EditAction.CHANGE_FONT_EXIST;
               EditAction downloadedFont = EditAction.CHANGE_FONT_DOWNLOAD;
               if (action == existingFont || action == downloadedFont) {
                  PageChangeListener listener = textEditorHelper.listenerHolder;
                  if (listener != null) {
                     boolean downloaded = action == downloadedFont;
                     String newSelectName = newSelectInfo.name;
                     String oldSelectName = oldSelectInfo.name;
                     boolean isChanged = oldSelectInfo.tempSaveFontChanged;
                     // If the new name is MultiFont the type is 1. Otherwise equal names give 0, a
                     // pending tempSaveFontChanged on the old info gives 1, and anything else
                     // stays 2; for example old Arial, new Times, flag false gives 2.
                     int changeType = 2;
                     if (!TextUtils.equals(newSelectName, "MultiFont")) {
                        if (TextUtils.equals(oldSelectName, newSelectName)) {
                           changeType = 0;
                        } else if (isChanged) {
                           changeType = 1;
                        }
                     } else {
                        changeType = 1;
                     }

                     listener.onPageChanged(changeType, false, downloaded);
                     // Clearing the holder makes each registered listener fire at most once.
                     textEditorHelper.listenerHolder = null;
                  }
               }
            }

            // Runs on every path of this kind, even when there was no old info or the action was
            // not a font change.
            textEditorHelper.notifySelectInfoChange(action);
            break;
         }
         case 1: {
            SelectWordTask selectWordTask = (SelectWordTask)this.target;
            RectF newRect = (RectF)this.firstArg;
            TextEditorHelper editor = selectWordTask.editor;
            // The one located character rect serves as start, end and word, so the selection
            // covers just that character.
            editor.selectTextRange(newRect, newRect, newRect);
            TouchGestureHandler gestureHandler = (TouchGestureHandler)((ActionCallback)this.secondArg).target;
            // As in ActionRunnable, selectionChanged is raised only while the gesture handler has
            // editing active.
            if (gestureHandler.editActive) {
               gestureHandler.selectionChanged = true;
            }

            editor.pageView.invalidate();
            break;
         }
         case 12: {
            ViewGroup container = (ViewGroup)this.firstArg;
            ImgToPDFChooseActivity activity = (ImgToPDFChooseActivity)this.target;
            PhotosSelectGuideLayout guideLayout = (PhotosSelectGuideLayout)this.secondArg;
            try {
               RecyclerView recyclerView = activity.recyclerView;
               if (recyclerView == null) {
                  activity.guideShowing = false;
                  return;
               }

               RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
               LinearLayoutManager manager;
               if (layoutManager instanceof LinearLayoutManager) {
                  manager = (LinearLayoutManager)layoutManager;
               } else {
                  manager = null;
               }

               int firstVisiblePosition;
               if (manager != null) {
                  firstVisiblePosition = manager.findFirstVisibleItemPosition();
               } else {
                  // A value of -1 means there is no linear layout manager, and the guide is then
                  // skipped.
                  firstVisiblePosition = -1;
               }

               if (firstVisiblePosition < 0) {
                  return;
               }

               // The guide targets the two items after the first visible one. For example, first
               // visible 3 needs positions 4 and 5, so the adapter must hold at least 6 items.
               int firstTarget = firstVisiblePosition + 1;
               int secondTarget = firstVisiblePosition + 2;
               if (firstTarget < 0 || firstTarget >= activity.getPhotoAdapter().getItems().size() || secondTarget < 0 || secondTarget >= activity.getPhotoAdapter().getItems().size()) {
                  activity.guideShowing = false;
                  return;
               }

               RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(firstTarget);
               View itemView;
               if (holder != null) {
                  itemView = holder.itemView;
               } else {
                  itemView = null;
               }

               RecyclerView.ViewHolder nextHolder = recyclerView.findViewHolderForAdapterPosition(secondTarget);
               View nextView = null;
               if (nextHolder != null) {
                  nextView = nextHolder.itemView;
               }

               // A holder is null when its position is not laid out yet, and then no guide is
               // drawn.
               if (itemView == null || nextView == null) {
                  return;
               }

               GuideController controller = activity.guideController;
               if (controller == null) {
                  return;
               }

               ArrayList paths = controller.paths;
               // Old steps are dropped so that only the new single step is animated.
               paths.clear();
               View highlight = itemView.findViewById(2131296559);
               if (highlight != null) {
                  guideLayout.setHighLight(highlight);
               }

               View highlight2 = itemView.findViewById(2131297821);
               if (highlight2 != null) {
                  guideLayout.setHighLight2(highlight2);
               }

               guideLayout.invalidate();
               int[] containerLocation = new int[2];
               container.getLocationOnScreen(containerLocation);
               int[] itemLocation = new int[2];
               itemView.getLocationOnScreen(itemLocation);
               // offsetY is the item's vertical distance from the container on screen, while the
               // start and end points are each view's centre in its parent's coordinates.
               int offsetY = itemLocation[1] - containerLocation[1];
               // Example: an item 200 wide at x 16 gives startX 116, and a next view 200 wide
               // gives a radius of 20.
               float startX = itemView.getWidth() / 2.0F + itemView.getX();
               float startY = itemView.getHeight() / 2.0F + itemView.getY();
               float endX = nextView.getWidth() / 2.0F + nextView.getX();
               float endY = nextView.getHeight() / 2.0F + nextView.getY();
               float radius = nextView.getWidth() * 0.1F;
               paths.add(new GuideController.Step(startX, startY, endX, endY, radius, offsetY, 2000L));
               guideLayout.show(container);
               // The controller is started only when it is not already running, so a repeat call
               // just replaces its step list.
               if (!controller.running) {
                  controller.running = true;
                  controller.looping = true;
                  controller.stepIndex = 0;
                  controller.start();
               }

               // This is reached only after show(), so the early returns above leave the shown
               // flag unset.
               PrefStore flags = PrefStore.provider.of(activity);
               flags.guideShown = Boolean.TRUE;
               PrefStore.putBoolean(flags, PrefStore.KEY_GUIDE_SHOWN, true);
            } catch (Throwable e) {
               e.printStackTrace();
            }
            break;
         }
         // The first argument must be a Vector and the second an ArrayList for these casts to
         // succeed.
         case 13:
            ((BannerFieldReader)this.target).update((Vector)this.firstArg, (ArrayList)this.secondArg);
            break;
         default:
            // The ReaderStateHolder listener is optional; when none is set, the two lists are
            // dropped.
            ReaderStateHolder.ReaderStateListener mListener = ((ReaderStateHolder)this.target).listener;
            if (mListener != null) {
               mListener.onPagesChanged((List)this.firstArg, (List)this.secondArg);
            }
      }
   }
}
