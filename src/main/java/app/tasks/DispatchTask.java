/*
 * Packs one of several UI actions into a Runnable so it can be posted and run later, with an
 * integer kind choosing the action and three untyped slots carrying its inputs. On run the slots
 * are cast to the types that kind expects: kind 3 applies a new text selection to a
 * TextEditorHelper and may report a font change, kind 4 rebuilds the text selection rectangles,
 * kind 5 installs image items and may select one, and kind 1 pads a guide view. Any other kind
 * returns without doing anything, and a slot holding the wrong type for its kind fails with
 * ClassCastException.
 */
package app.tasks;

import app.editor.task.AdjustImageTask;
import app.editor.task.EditAction;
import app.editor.task.EditMode;
import app.editor.task.ImageBlockEntity;
import app.editor.task.PageChangeListener;
import app.editor.task.PageViewRunnable;
import app.editor.task.SelectTextTask;
import app.editor.task.TextEditorHelper;

import app.util3.StatusBarUtils;

import all.documentreader.filereader.office.viewer.wps.guide.GuideLayout;

import android.app.Activity;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.View;

import collect.ListUtils;

import compare.TypedComparator;

import java.util.ArrayList;
import java.util.Collections;

import lib.pdfeditor.ZjPDFCore;

public final class DispatchTask implements Runnable {
    /**
     * Chooses the branch in run; what receiver, value and extra hold depends on it.
     */
    public final int kind;
    public final Object receiver;
    public final Object value;
    public final Object extra;

    public DispatchTask(int kind, Object receiver, Object value, Object extra) {
        this.kind = kind;
        this.receiver = receiver;
        this.value = value;
        this.extra = extra;
    }

    /**
     * Fixes kind 1; the activity goes into receiver and the guide into value, matching the casts
     * in the kind 1 branch.
     */
    public DispatchTask(GuideLayout guideLayout, View view, Activity activity) {
        this.kind = 1;
        this.value = guideLayout;
        this.extra = view;
        this.receiver = activity;
    }

    @Override
    public final void run() {
        int fontChangeType;
        switch (this.kind) {
            case 3:
                TextEditorHelper textEditorHelper = (TextEditorHelper) this.receiver;
                ZjPDFCore.SelectInfo selectInfo = (ZjPDFCore.SelectInfo) this.value;
                EditAction editAction = (EditAction) this.extra;
                if (selectInfo == null) {
                    textEditorHelper.getClass();
                    return;
                }
                // The old info is read before it is overwritten so the font change can be judged
                // against it.
                ZjPDFCore.SelectInfo previousInfo = textEditorHelper.blockSelectInfo;
                textEditorHelper.blockSelectInfo = selectInfo;
                if (previousInfo != null) {
                    EditAction existAction = EditAction.CHANGE_FONT_EXIST;
                    EditAction downloadAction = EditAction.CHANGE_FONT_DOWNLOAD;
                    PageChangeListener pageChangeListener;
                    // The listener is consulted only for the two font-change actions, and it is
                    // cleared after the call so one registration is notified once.
                    if ((editAction == existAction || editAction == downloadAction) && (pageChangeListener = textEditorHelper.listenerHolder) != null) {
                        boolean fromDownload = editAction == downloadAction;
                        String newName = selectInfo.name;
                        String oldName = previousInfo.name;
                        boolean fontChanged = previousInfo.tempSaveFontChanged;
                        // 0: same font as before, 1: mixed fonts or an already changed font, 2: another font
                        if (!TextUtils.equals(newName, "MultiFont")) {
                            // Example: old "Arial" and new "Arial" give 0; old "Arial" and new
                            // "Times" give 1 if the previous info had tempSaveFontChanged set,
                            // else 2; new "MultiFont" gives 1 whatever the old name.
                            if (TextUtils.equals(oldName, newName)) {
                                fontChangeType = 0;
                            } else {
                                fontChangeType = fontChanged ? 1 : 2;
                            }
                        } else {
                            fontChangeType = 1;
                        }
                        pageChangeListener.onPageChanged(fontChangeType, false, fromDownload);
                        textEditorHelper.listenerHolder = null;
                    }
                }
                // Runs whether or not a previous selection existed or a font change was reported,
                // so observers always hear of the new selection.
                textEditorHelper.notifySelectInfoChange(editAction);
                return;
            case 4:
                SelectTextTask selectTextTask = (SelectTextTask) this.receiver;
                RectF[] rects = (RectF[]) this.value;
                ZjPDFCore.SelectInfo textSelectInfo = (ZjPDFCore.SelectInfo) this.extra;
                selectTextTask.owner.resetEditRects();
                selectTextTask.owner.setState(EditMode.SELECT_TEXT, true);
                // Clearing first keeps rectangles of the previous selection out of the new one;
                // after sorting, the first element and lastRect give the two ends.
                selectTextTask.owner.selectionRects.clear();
                Collections.addAll(selectTextTask.owner.selectionRects, rects);
                Collections.sort(selectTextTask.owner.selectionRects, new TypedComparator(1));
                // With no rects get(0) would throw, so the start and end markers keep their
                // previous values.
                if (!selectTextTask.owner.selectionRects.isEmpty()) {
                    RectF firstRect = selectTextTask.owner.selectionRects.get(0);
                    RectF lastRect = (RectF) ListUtils.fromEnd(selectTextTask.owner.selectionRects, 1);
                    // The markers are strips 2 units wide at the outer edges: a first rect (100,
                    // 20, 180, 40) gives a start marker (100, 20, 102, 40), and a lastRect whose
                    // right is 300 gives an end marker from 298 to 300.
                    selectTextTask.owner.selectStartRect.set(firstRect.left, firstRect.top, firstRect.left + 2.0f, firstRect.bottom);
                    selectTextTask.owner.selectEndRect.set(lastRect.right - 2.0f, lastRect.top, lastRect.right, lastRect.bottom);
                }
                // Drag rects are emptied so no drag state from an earlier selection survives.
                selectTextTask.owner.dragStartRect.setEmpty();
                selectTextTask.owner.dragEndRect.setEmpty();
                selectTextTask.owner.textSelectInfo = textSelectInfo;
                selectTextTask.owner.updateSelectionHandles();
                selectTextTask.owner.pageView.invalidate();
                TextEditorHelper editorHelper = selectTextTask.owner;
                // invalidate redraws now, while the PageViewRunnable is queued on mainHandler and
                // runs in a later pass rather than inline.
                editorHelper.mainHandler.post(new PageViewRunnable(editorHelper.pageView, 0));
                selectTextTask.owner.notifySelectStyle(null);
                selectTextTask.owner.notifyBlockMoved();
                return;
            case 5:
                ArrayList imageItems = (ArrayList) this.value;
                ImageBlockEntity imageBlockEntity = (ImageBlockEntity) this.extra;
                AdjustImageTask adjustImageTask = (AdjustImageTask) this.receiver;
                adjustImageTask.owner.imageItems = imageItems;
                // A null entity only replaces the item list and leaves the selection as it was.
                if (imageBlockEntity != null) {
                    adjustImageTask.owner.selectImage(imageBlockEntity);
                    return;
                }
                return;
            case 1:
                GuideLayout guideLayout = (GuideLayout) this.value;
                View view = (View) this.extra;
                Activity activity = (Activity) this.receiver;
                try {
                    if (guideLayout.adjustPadding) {
                        // Push the content down when the anchor sits too close to the top bar
                        View anchor = view.findViewById(2131297554);
                        // The top limit is a dimension resource plus the status bar height, in
                        // pixels.
                        int dimensionPixelSize = activity.getResources().getDimensionPixelSize(2131100153) + StatusBarUtils.getStatusBarHeight(activity);
                        int[] location = new int[2];
                        anchor.getLocationOnScreen(location);
                        int anchorY = location[1];
                        // Example: an anchor at y 150 with a limit of 120 gives offset 30; with a
                        // minimum of 50 the top padding grows by (50 - 30) * 2 = 40.
                        int offset = anchorY - dimensionPixelSize;
                        int minOffset = activity.getResources().getDimensionPixelSize(2131100146);
                        if (offset < minOffset) {
                            view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + ((minOffset - offset) * 2), view.getPaddingRight(), view.getPaddingBottom());
                            return;
                        }
                        return;
                    }
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            default:
                // Kinds 0, 2, 6-9 and the default ran SDK internals (Pangle init, Firebase
                // remote config, InMobi, ExoPlayer, myTarget, Adjust) that no app code posts.
                return;
        }
    }
}
