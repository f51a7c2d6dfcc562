/*
 * Wraps an APageListView in a FrameLayout and acts as its PageListListener. It turns touch, zoom,
 * keyboard-inset and editor event codes into cursor, selection, font-state and paragraph-attribute
 * changes on the document held by pageRoot. Touch events arrive in onEventMethod. It maps screen
 * points to document offsets through findPageItemAt, offsetAtPoint and nearestOffsetAt, then
 * writes the result into the Word view's Highlight or into SelectionManager's cursor. Paragraph
 * edits for alignment, indent and lists walk the document one paragraph at a time and record the
 * old values in an OperationRecord pushed onto undoStack. They then relayout the Word view and
 * refresh FontInfo. Zoom and cursor-placement code share pendingScrollY, imeOffset, zoomAnimator
 * and the layer-type fields, and most follow-up work is posted to the main-looper handler so it
 * runs after layout.
 */
package com.google.android.spw.wp.control;

import actions.AlignRefreshTask;
import actions.OperationTask;
import actions.RtlNoticeTask;

import config.AppConfig;
import config.Trace;

import editor.CursorRedrawRunnable;
import editor.EditorControl;
import editor.FocusSelectionRunnable;
import editor.ImeInsetsListener;
import editor.MemoryWarningRunnable;
import editor.RenderState;
import editor.TapRunnable;
import editor.UndoRunnable;
import editor.ZoomUpdateListener;

import export.BitmapSource;

import fontinfo.FontInfo;

import frame.BitmapProvider;
import frame.MainFrame;

import highlight.Highlight;

import ime.ImeScrollRunnable;

import layout.AbstractView;
import layout.CharAttr;
import layout.LoadDataListener;
import layout.ViewNode;

import listeners.ImeScrollEndRunnable;
import listeners.PageListListener;

import lists.ListManager;

import model.ContainerParagraph;
import model.Document;
import model.ElementList;
import model.MutableParagraphAttrs;
import model.Paragraph;
import model.ParagraphAttrs;
import model.ParagraphAttrsHelper;

import numbering.ListData;
import numbering.ListLevel;

import posts.RelayoutTask;

import render.RenderConfig;

import runnables.ScrollEndTask;
import runnables.ZoomRefreshTask;

import save.SaveStartTask;

import selection.OperationLocator;
import selection.SelectionManager;

import tables.TableCell;
import tables.TableDocument;

import tasks.PendingTask;

import text.TextUtil;

import undo.OperationRecord;

import views.CellView;
import views.LayoutState;
import views.LeafView;
import views.LineView;
import views.PageRoot;
import views.PageView;
import views.ParagraphView;
import views.RowView;
import views.TableView;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;

import lib.android.wps.java.awt.Rectangle;
import lib.android.wps.system.AppResources;
import lib.android.wps.system.ControlHost;
import lib.android.wps.system.FrameListener;
import lib.android.wps.system.beans.pagelist.APageListItem;
import lib.android.wps.system.beans.pagelist.APageListView;
import lib.android.wps.system.beans.pagelist.PageListGestureHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import q4.I_2;
import q4.O_2;
import q4.U_2;

public class PrintWord extends FrameLayout implements PageListListener {
    /**
     * Set to 0 once in the static initializer and never reassigned; the anonymous runnables read
     * it into a local.
     */
    public static final int ZERO_VALUE;
    /**
     * Animator for the zoom currently running in animateZoom, or null. animateZoom cancels it
     * before starting a new one, and while it is non-null updateTriggerCursorRedraw returns at
     * once, so cursor repositioning waits until the animation's end or cancel handler clears it.
     */
    public ValueAnimator zoomAnimator;
    public LeafView lastLeafView;
    public APageListItem lastPageItem;
    /**
     * Leaf paragraph under hitOffset during a scroll drag. It is kept only when its style id is
     * non-negative and the control's style manager knows that style; otherwise it is set back to
     * null.
     */
    public Paragraph hitParagraph;
    /**
     * Page items holding the start and end of the selection. updateSelectionAnchor sets them from
     * the page of an offset, a start/end swap in onEventMethod swaps them, and clearSelection
     * nulls both. scheduleSelectionRedraw only posts the cursor redraw when both are set, so a
     * selection without page anchors is never redrawn through that path.
     */
    public APageListItem startItem;
    public APageListItem endItem;
    /**
     * Touch areas of the two selection handles in this view's coordinates. clearSelection zeroes
     * them, and getSelectionEdgeY returns -1 while the chosen one is empty.
     */
    public final Rect startHandleBounds;
    public final Rect endHandleBounds;
    /**
     * Two-slot array reused by every call to getSelectRectangleOnScreen, which refills it with
     * startHandle and endHandle, so all callers share one instance.
     */
    public final Rectangle[] selectRectangles;
    /**
     * Screen anchors of the selection handles. isHandleHit treats a y of zero or less as no
     * handle, so a zeroed rectangle never reports a hit.
     */
    public final Rectangle startHandle;
    public final Rectangle endHandle;
    /**
     * Set on event type 1 when the touch lands on the start or end handle and cleared by neither
     * path shown here except the flip from a start drag to an end drag; while one is true, scroll
     * events move that end of the selection instead of building a new one.
     */
    public boolean draggingStart;
    public boolean draggingEnd;
    /**
     * Incremented each time a handle drag begins; its current value is handed to TapRunnable when
     * a tap is released.
     */
    public int dragCount;
    /**
     * Last known highlight bounds, -1 when unknown. They serve as fallbacks when a drag point maps
     * to no offset, and updateSelectionAnchor is called with them to keep startItem and endItem on
     * the right pages.
     */
    public long selectStart;
    public long selectEnd;
    /**
     * Distance between the finger and the grabbed handle's anchor, captured when a drag begins.
     * The scroll branch adds it for the start handle and subtracts it for the end handle, so the
     * handle keeps its distance from the finger instead of jumping under it.
     */
    public float dragDx;
    public float dragDy;
    public final Runnable pendingRunnable;
    /**
     * Main-looper handler. Message 1019 carries a pending single tap as a float pair; a double tap
     * or a second tap within 300 ms removes it before it is delivered.
     */
    public final PrintWordHandler handler;
    public final PageTouchHandler pageTouchHandler;
    /**
     * Fixed end of the selection being built by a scroll drag; -1 means none yet, which makes the
     * next scroll event choose one from the down point or from a saved selection.
     */
    public long hitOffset;
    /**
     * Coordinates of the last event type 1, -1 until set. Tap, long-press, drag-end and click
     * handling all read them, and several paths treat -1 or 0 as no point.
     */
    public float downX;
    public float downY;
    /**
     * Last finger point of an end-handle drag with dragDx and dragDy removed; event 19 uses it to
     * settle the end, falling back to the down point when it is negative.
     */
    public float lastX;
    public float lastY;
    /**
     * When hasSavedSelection is true, a scroll drag that starts without an anchor extends
     * savedSelectionStart..savedSelectionEnd instead of starting a fresh selection. The flag is
     * cleared after that first use and by clearSelection.
     */
    public boolean hasSavedSelection;
    public long savedSelectionStart;
    public long savedSelectionEnd;
    /**
     * Set once the insets listener has been attached to listView in scaleToCursorForIme, so later
     * calls do not attach a second one.
     */
    public boolean insetsListenerInstalled;
    /**
     * When true, animateZoom runs for 280 ms instead of 180 ms, and its end handler keeps the
     * cursor inside a band of the visible height instead of calling scrollCursorIntoView.
     */
    public boolean imeShowing;
    public float pendingZoom;
    /**
     * Cursor page point and offset recorded by scaleToCursorForIme. animateZoom and its end
     * handler fall back to imeOffset when SelectionManager reports no cursor.
     */
    public int imeScrollX;
    public int imeScrollY;
    public long imeOffset;
    /**
     * Reset to -1 before each zoom animation starts.
     */
    public float lastAnimatedZoom;
    /**
     * layerTypeChanged is true only when animateZoom switched listView to layer type 2 itself;
     * layerTypeBackup holds the type it replaced, and both animator handlers restore it and clear
     * the flag.
     */
    public boolean layerTypeChanged;
    public int layerTypeBackup;
    /**
     * Integer.MIN_VALUE means no pending value; otherwise animateZoom uses it once as the vertical
     * pivot, treats the cursor as placed, and resets it.
     */
    public int pendingScrollY;
    /**
     * When true, the keyboard placement in animateZoom lets the page top rise no higher than 0
     * instead of 20% of the visible height.
     */
    public boolean noTopMargin;
    /**
     * Set when animateZoom starts a keyboard-driven scroll; imeScrollEndRunnable is reposted for
     * the scroll duration plus 100 ms each time, so only the last scroll's timer survives.
     */
    public boolean imeScrolling;
    public final Runnable imeScrollEndRunnable;
    public long savedStart;
    public long savedEnd;
    /**
     * Highlight bounds last seen by scheduleSelectionRedraw; the list is invalidated only when the
     * current highlight differs from them, and clearSelection resets both to -1 so the next
     * selection always invalidates.
     */
    public long lastHighStart;
    public long lastHighEnd;
    /**
     * Time of the last double tap (event 8). A tap release less than 300 ms after it is swallowed,
     * so the second half of a double tap does not also act as a single tap.
     */
    public long lastTapTime;
    /**
     * Read and cleared by updateTriggerCursorRedraw before its visibility check, and set again
     * when the cursor sits at the end of the last page far off screen, so a later call retries.
     * Volatile because it may be touched from another thread.
     */
    public volatile boolean cursorDirty;
    /**
     * Time of the last visibility check in updateTriggerCursorRedraw; checks less than 500 ms
     * apart are skipped, and it is reset to 0 when a check is deferred so the retry is not
     * throttled.
     */
    public long lastCursorCheckTime;
    /**
     * Offset chosen by updateEditCursorOnClick before it is written to SelectionManager;
     * setCursorOffset compares it with lastFontOffset to decide when to drop a pending font size.
     */
    public long cursorOffset;
    public long lastFontOffset;
    /**
     * Five toggle states from the last font scan: [0] underline, [1] strikethrough, [2] a single
     * highlight colour other than -1, [3] bold, [4] italic. Each is true only when every sampled
     * value agrees, and clearSelection resets all five.
     */
    public final boolean[] fontState;
    /**
     * OperationRecord stacks. Paragraph edits push onto undoStack, undo and redo move the newest
     * record between the two, and event 12 clears both. Copy-on-write lists let readers iterate
     * while records are added.
     */
    public final CopyOnWriteArrayList undoStack;
    public final CopyOnWriteArrayList redoStack;
    /**
     * Page number and page count last handled in dispatchDraw; a difference from the current
     * values triggers the frame update and refreshes both fields.
     */
    public int lastPageNumber;
    public int lastPageCount;
    /**
     * Shared rectangle returned by getPageSize. Every call overwrites it, so a caller must read
     * width and height before calling getPageSize again.
     */
    public final Rect tempRect;
    /**
     * Fit zoom recorded by doubleTapZoom while the list is taller than wide; in landscape it is
     * used as the base zoom, falling back to listView.landscapeFitZoom while still 0.
     */
    public float lanFitZoom;
    public EditorControl control;
    public PageRoot pageRoot;
    public APageListView listView;
    /**
     * Pixel sizes read from dimension resources in the three-argument constructor; the
     * one-argument constructor leaves all three at 0. handleSize is the side of the touch box
     * isHandleHit builds around each handle.
     */
    public int selectionPaddingX;
    public int handleSize;
    public int selectionPaddingY;
    /**
     * Paint for the page-number label drawn by dispatchDraw; only the three-argument constructor
     * creates it.
     */
    public Paint textPaint;

    static {
        ZERO_VALUE = 0;
    }

    /**
     * Creates the view with default field values only. control, pageRoot, listView, textPaint and
     * the resource sizes stay unset, and imeScrollEndRunnable is a ScrollEndTask rather than the
     * ImeScrollEndRunnable the full constructor uses.
     */
    public PrintWord(Context context) {
        super(context);
        Set<String> traceTags = Trace.tags;
        startHandleBounds = new Rect();
        endHandleBounds = new Rect();
        selectRectangles = new Rectangle[2];
        startHandle = new Rectangle();
        endHandle = new Rectangle();
        draggingStart = false;
        draggingEnd = false;
        dragCount = 0;
        // -1 is the "no offset" value for every offset field set below, and -1.0F the "no point"
        // value for the coordinates.
        selectStart = -1L;
        selectEnd = -1L;
        dragDx = 0.0F;
        dragDy = 0.0F;
        pendingRunnable = new PendingTask(this, 4);
        handler = new PrintWordHandler(this, Looper.getMainLooper());
        pageTouchHandler = new PageTouchHandler(this);
        hitOffset = -1L;
        downX = -1.0F;
        downY = -1.0F;
        lastX = -1.0F;
        lastY = -1.0F;
        hasSavedSelection = false;
        savedSelectionStart = -1L;
        savedSelectionEnd = -1L;
        insetsListenerInstalled = false;
        imeShowing = false;
        pendingZoom = -1.0F;
        imeScrollX = 0;
        imeScrollY = 0;
        imeOffset = -1L;
        lastAnimatedZoom = -1.0F;
        layerTypeChanged = false;
        layerTypeBackup = 0;
        // Integer.MIN_VALUE is the "no pending scroll" value that animateZoom checks before using
        // pendingScrollY.
        pendingScrollY = Integer.MIN_VALUE;
        noTopMargin = false;
        imeScrolling = false;
        imeScrollEndRunnable = new ScrollEndTask(this, 4);
        savedStart = 0L;
        savedEnd = 0L;
        lastHighStart = -1L;
        lastHighEnd = -1L;
        System.currentTimeMillis();
        lastTapTime = 0L;
        cursorDirty = false;
        lastCursorCheckTime = 0L;
        cursorOffset = -1L;
        lastFontOffset = -1L;
        fontState = new boolean[5];
        undoStack = new CopyOnWriteArrayList<>();
        redoStack = new CopyOnWriteArrayList<>();
        lastPageNumber = -1;
        lastPageCount = -1;
        tempRect = new Rect();
        lanFitZoom = 0.0F;
    }

    /**
     * Walks every paragraph from offset 0 and, for each one whose list id equals listId, reads
     * attribute 4111; Integer.MIN_VALUE counts as -1, and any other value is replaced by calling
     * setListNumber with -1. A negative listId returns at once. handleParagraphIndent calls it
     * after changing a paragraph's list level.
     */
    public static void clearStoredNumberValueInList(Document document, int listId) {
        if (listId < 0) {
            return;
        }
        try {
            long documentEnd = document.getEndOffset();
            long offset = 0L;
            int count = 0;
            // Stops after 200000 paragraphs or at the first null paragraph, whichever comes first,
            // so a damaged document cannot keep the walk going forever.
            while (offset <= documentEnd) {
                int nextCount = count + 1;
                if (count >= 200000) {
                    return;
                }
                Paragraph paragraph = document.getParagraph(offset);
                if (paragraph == null) {
                    return;
                }
                if (paragraph.getAttributes() != null) {
                    ParagraphAttrsHelper helper = ParagraphAttrsHelper.INSTANCE;
                    ParagraphAttrs attrs = paragraph.getAttributes();
                    helper.getClass();
                    if (ParagraphAttrsHelper.getListId(attrs) == listId) {
                        int number = ((MutableParagraphAttrs) paragraph.getAttributes()).getAttribute((short) 4111, true);
                        if (number == Integer.MIN_VALUE) {
                            number = -1;
                        }
                        if (number != -1) {
                            ParagraphAttrsHelper.setListNumber(paragraph.getAttributes(), -1);
                        }
                    }
                }
                // Moves to one past the paragraph end. If that would not move forward, it steps by
                // one instead, so a paragraph whose end lies before the current offset cannot
                // stall the loop. Example: a paragraph spanning 10..15 moves the offset from 10 to
                // 16.
                long nextOffset = paragraph.getEndOffset() + 1L;
                if (nextOffset <= offset) {
                    offset += 1L;
                } else {
                    offset = nextOffset;
                }
                count = nextCount;
            }
            return;
        } catch (Throwable e) {
            Log.w("PrintWord", "clearStoredNumberValueInList error: " + e.getMessage());
        }
    }

    /** Finds the line view (type 6) whose vertical center is closest to the given y. */
    public static ViewNode findClosestLineView(ViewNode view, int targetY, int offsetX, int offsetY, int[] lineY,
            int[] minDistance) {
        // Child positions are relative to their parent, so the absolute position is built up by
        // passing this view's x and y down as the offsets for its children.
        int x = view.getX() + offsetX;
        int y = view.getY() + offsetY;
        if (view.getType() == 6) {
            // Distance from targetY to the line's vertical centre. minDistance[0] and lineY[0] are
            // shared out-parameters for the whole recursion. Example: a line at y 100 with height
            // 20 has its centre at 110, so targetY 118 gives distance 8.
            int distance = Math.abs(targetY - (view.getHeight() / 2 + y));
            if (distance < minDistance[0]) {
                minDistance[0] = distance;
                lineY[0] = y;
                return view;
            }
            return null;
        }
        ViewNode child = view.getChildView();
        ViewNode found = null;
        // Every child is searched. A child only returns a line when it is strictly closer than all
        // lines seen so far, so the last non-null result is the closest overall, and ties keep the
        // earlier line.
        for (; child != null; child = child.getNextView()) {
            ViewNode result = findClosestLineView(child, targetY, x, y, lineY, minDistance);
            if (result != null) {
                found = result;
            }
        }
        return found;
    }

    /**
     * True only for a non-empty string made entirely of \n and \r; null and the empty string give
     * false. Example: "\r\n" gives true, "a\n" gives false.
     */
    public static boolean isLineBreaksOnly(String text) {
        if (text != null && !text.isEmpty()) {
            for (int i = 0; i < text.length(); i++) {
                char ch = text.charAt(i);
                if (ch != '\n' && ch != '\r') {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * True when at least one child carries attribute 13 and every other child's text consists only
     * of line breaks, zero-width spaces, spaces or tabs. A null element list gives false, and so
     * does a container where no child carries attribute 13, even if all its text is blank.
     */
    public static boolean isEmptyContainer(ContainerParagraph container) {
        ElementList elements = container.elements;
        if (elements == null) {
            return false;
        }
        boolean hasCellMark = false;
        // Loops up to elements.size but reads through getElement. A child carrying attribute 13
        // skips the text check, and the first other child with a visible character returns false
        // at once.
        for (int i = 0; i < elements.size; i++) {
            Paragraph child = container.getElement(i);
            if (child != null) {
                ParagraphAttrs attrs = child.getAttributes();
                if (attrs != null) {
                    ParagraphAttrsHelper.INSTANCE.getClass();
                    if (ParagraphAttrsHelper.hasAttribute(attrs, (short) 13)) {
                        hasCellMark = true;
                        continue;
                    }
                }
                String text = child.getText();
                if (text != null) {
                    for (int j = 0; j < text.length(); j++) {
                        char ch = text.charAt(j);
                        if (ch != '\n' && ch != '\r' && ch != '\u200b' && ch != ' ' && ch != '\t') {
                            return false;
                        }
                    }
                }
            }
        }
        return hasCellMark;
    }

    /**
     * Returns {start, end} of the Word view's highlight, pulling end back by one when it equals
     * the document end offset and is positive. Example: highlight 5..120 in a document ending at
     * 120 gives {5, 119}. Returns null when the control view is not a Word, has no highlight, or
     * an exception is thrown.
     */
    private long[] getCurrentSelectionRange() {
        PageRoot pageRoot = this.pageRoot;
        if (pageRoot != null) {
            try {
                if (pageRoot.getControl() != null) {
                    View view = pageRoot.getControl().getView();
                    if (view instanceof Word) {
                        Word word = (Word) view;
                        if (word.getHighlight() == null) {
                            return null;
                        }
                        long start = word.getHighlight().getSelectStart();
                        long end = word.getHighlight().getSelectEnd();
                        return new long[]{start,
                                pageRoot.documentHolder.getDocument() != null
                                        && end == pageRoot.documentHolder.getDocument().getEndOffset() && end > 0L
                                        ? end - 1L : end};
                    }
                    return null;
                }
            } catch (Exception e) {
                Log.e("PrintWord", "getCurrentSelectionRange: ERROR", e);
            }
        }
        return null;
    }

    private float getLanFitZoom() {
        return listView.landscapeFitZoom;
    }

    /**
     * Fraction of the maximum heap in use, (total - free) / max from Runtime. Example: max 512 MB,
     * total 400 MB and free 100 MB give about 0.59. Returns 0 if reading the runtime fails, which
     * saveEdit then treats as enough memory.
     */
    private float getMemoryUsageRatio() {
        long maxMemory;
        long totalMemory;
        long freeMemory;
        try {
            Runtime runtime = Runtime.getRuntime();
            maxMemory = runtime.maxMemory();
            totalMemory = runtime.totalMemory();
            freeMemory = runtime.freeMemory();
        } catch (Throwable e) {
            Log.e("PrintWord", "saveEdit getMemoryUsageRatio: error", e);
            return 0.0F;
        }
        return (float) (totalMemory - freeMemory) / maxMemory;
    }

    /**
     * Returns {start, end} for the paragraph commands. A placed cursor wins and fills both slots.
     * Otherwise the highlight range is used, ordered, with the document end pulled back by one.
     * Without either, or without a document, it returns {-1, -1}, which the callers treat as
     * nothing to do.
     */
    private long[] getSelectArea() {
        long[] area = {-1L, -1L};
        PageRoot pageRoot = this.pageRoot;
        Document document = pageRoot.documentHolder.getDocument();
        if (document == null) {
            return area;
        }
        long cursor = SelectionManager.getInstance().cursorOffset;
        // A cursor at 0 or beyond wins over any highlight. Putting it in both slots makes the
        // callers' paragraph walks cover just the cursor's paragraph.
        if (cursor >= 0L) {
            area[1] = cursor;
            area[0] = cursor;
        } else {
            Highlight highlight = ((Word) pageRoot.getControl().getView()).getHighlight();
            if (highlight != null && highlight.isSelectText()) {
                long start = highlight.getSelectStart();
                long end = highlight.getSelectEnd();
                // Example: selection 30..200 in a document ending at 200 becomes 30..199, keeping
                // the end position out of the range.
                if (end == document.getEndOffset() && end > 0L) {
                    end -= 1L;
                }
                // A selection dragged from the end toward the start can be stored backwards, so
                // the ends are swapped to keep start <= end.
                if (end < start) {
                    long temp = start;
                    start = end;
                    end = temp;
                }
                area[0] = start;
                area[1] = end;
            }
        }
        return area;
    }

    /**
     * When the list is attached and in select mode, schedules a selection redraw that may scroll
     * and notify the frame.
     */
    public static void refreshFocus(PrintWord word) {
        if (word.isAttached()) {
            if (word.listView.isSelectMode()) {
                word.scheduleSelectionRedraw(true, true);
            } else {
                EditorControl control = word.control;
                if (control != null) {
                    MainFrame frame = control.mainControl.frame;
                    if (frame != null) {
                        frame.getClass();
                    }
                }
            }
        }
    }

    /**
     * Tries three hit tests from strictest to loosest (viewToModelExact, viewToModel,
     * viewToModelNearest) and returns the first non-negative offset. An exception from one stage
     * is swallowed and the next stage runs. Returns -1 when all three fail. nearestOffsetAt uses
     * it for its vertical probes.
     */
    public static long tryFindOffset(PageView pageView, int x, int y) {
        try {
            long offset = pageView.viewToModelExact(x, y);
            if (offset >= 0L) {
                return offset;
            }
        } catch (Throwable e) {}
        try {
            long offset = pageView.viewToModel(x, y);
            if (offset >= 0L) {
                return offset;
            }
        } catch (Throwable e) {}
        try {
            long offset = pageView.viewToModelNearest(x, y, false);
            if (offset >= 0L) {
                return offset;
            }
        } catch (Throwable e) {}
        return -1L;
    }

    /**
     * Scrolls the list toward the cursor at offset on the given item. When the cursor's screen y
     * lies below the middle of the list, a 1 ms scroll of half the list height is run through the
     * gesture helper first; scrollToPosition then targets the cursor's page point. Example: zoom
     * 2, cursor page y 400 and item top 100 give screen y 900, which is past 600 in a 1200-pixel
     * list, so the extra 600-pixel scroll runs.
     */
    public final void scrollCursorIntoView(APageListItem item, long offset) {
        APageListView listView = this.listView;
        if (listView != null && pageRoot != null && offset >= 0L) {
            int[] point = getCursorPagePoint(item.getPageIndex(), offset);
            // getCursorPagePoint returns null when the item's page view is not loaded; the scroll
            // is skipped then.
            if (point == null) {
                return;
            }
            int x = point[0];
            int y = point[1];
            float zoom = listView.getZoom();
            int measuredHeight = listView.getMeasuredHeight();
            if (y * zoom + item.getTop() > measuredHeight / 2.0F) {
                int scrollY = measuredHeight / 2;
                PageListGestureHelper gestureHelper = listView.gestureHelper;
                if (gestureHelper != null) {
                    Scroller scroller = gestureHelper.scroller;
                    if (scroller != null && gestureHelper.listView != null) {
                        // Clears the helper's scroll accumulators so the new scroller run starts
                        // counting from zero.
                        gestureHelper.scrollY = 0;
                        gestureHelper.scrollX = 0;
                        scroller.startScroll(0, 0, 0, scrollY, 1);
                        gestureHelper.startScrolling();
                    }
                }
            }
            listView.scrollToPosition(x, y);
        }
    }

    /**
     * Adds each attribute value to its list only when absent, so across repeated calls every list
     * holds the distinct values seen. Booleans are stored as 0 or 1 Integers, underline counts as
     * 1 for any positive style, and a negative font name id is never added. The lists are raw and
     * compare by boxed equals, so a float size matches Float values only.
     */
    public final void collectCharAttrs(CharAttr attr, ArrayList fontNameIds, ArrayList fontSizes, ArrayList fontColors,
            ArrayList highlightColors, ArrayList boldFlags, ArrayList italicFlags, ArrayList underlineFlags,
            ArrayList strikeFlags) {
        int fontNameId = attr.fontNameId;
        if (fontNameId >= 0 && !fontNameIds.contains(fontNameId)) {
            fontNameIds.add(Integer.valueOf(fontNameId));
        }
        float fontSize = attr.fontSize;
        if (!fontSizes.contains(fontSize)) {
            fontSizes.add(Float.valueOf(fontSize));
        }
        int fontColor = attr.fontColor;
        if (!fontColors.contains(fontColor)) {
            fontColors.add(Integer.valueOf(fontColor));
        }
        int highlightColor = attr.highlightColor;
        if (!highlightColors.contains(highlightColor)) {
            highlightColors.add(Integer.valueOf(highlightColor));
        }
        int bold = attr.bold ? 1 : 0;
        if (!boldFlags.contains(bold)) {
            boldFlags.add(Integer.valueOf(bold));
        }
        int italic = attr.italic ? 1 : 0;
        if (!italicFlags.contains(italic)) {
            italicFlags.add(Integer.valueOf(italic));
        }
        int underline;
        if (attr.underline > 0) {
            underline = 1;
        } else {
            underline = 0;
        }
        if (!underlineFlags.contains(underline)) {
            underlineFlags.add(Integer.valueOf(underline));
        }
        int strike = attr.strikethrough ? 1 : 0;
        if (!strikeFlags.contains(strike)) {
            strikeFlags.add(Integer.valueOf(strike));
        }
    }

    /**
     * Converts a screen point to page coordinates by subtracting the item's screen origin,
     * dividing by zoom and adding the page view's own left and top. It then asks the page view for
     * the offset, using viewToModel when exact is true and viewToModelNearest otherwise. Example:
     * screen x 300, item left 100, zoom 2 and page left 0 give page x 100. Returns -1 for a null
     * item, a missing page view or a negative result.
     */
    public final long offsetAtPoint(float screenX, float screenY, APageListItem item, boolean exact) {
        if (item != null) {
            PageView pageView = pageRoot.getPageView(item.getPageIndex());
            if (pageView != null) {
                float zoom = listView.getZoom();
                int x = (int) ((screenX - item.getLeft()) / zoom) + pageView.left;
                int y = (int) ((screenY - item.getTop()) / zoom) + pageView.top;
                long offset;
                if (exact) {
                    offset = pageView.viewToModel(x, y);
                } else {
                    offset = pageView.viewToModelNearest(x, y, false);
                }
                if (offset >= 0L) {
                    return offset;
                }
            }
        }
        return -1L;
    }

    /**
     * Offset lookup used while handles are dragged. The point is clamped inside the page, then
     * exact, nearest and plain hit tests run in that order. If all fail, it probes up to 8 steps
     * above and below the point before giving up with -1.
     */
    public final long nearestOffsetAt(float screenX, float screenY, APageListItem item) {
        long offset = -1L;
        if (item != null) {
            PageRoot pageRoot = this.pageRoot;
            if (pageRoot != null) {
                APageListView listView = this.listView;
                if (listView != null) {
                    PageView pageView = pageRoot.getPageView(item.getPageIndex());
                    if (pageView == null) {
                        return -1L;
                    }
                    float zoom = listView.getZoom();
                    // A zero or negative zoom would divide by zero below, so it is raised to
                    // 0.0001.
                    if (zoom <= 0.0F) {
                        zoom = 0.0001F;
                    }
                    int x = (int) ((screenX - item.getLeft()) / zoom) + pageView.left;
                    int rawY = (int) ((screenY - item.getTop()) / zoom);
                    int minY = pageView.top;
                    int y = rawY + minY;
                    int minX = pageView.left;
                    int width = pageView.width;
                    int step = 1;
                    // Last valid page coordinate on each axis; Math.max(1, size) keeps the range
                    // non-empty for a zero-sized page. Example: left 0 and width 600 give maxX
                    // 599.
                    int maxX = Math.max(1, width) + minX - 1;
                    int top = pageView.top;
                    int maxY = Math.max(1, pageView.height) + top - 1;
                    // Clamping keeps a finger dragged beyond the page edge on the nearest edge row
                    // or column, so the hit tests still find text there.
                    if (x < minX) {
                        x = minX;
                    } else if (x > maxX) {
                        x = maxX;
                    }
                    if (y < minY) {
                        y = minY;
                    } else if (y > maxY) {
                        y = maxY;
                    }
                    // The order here is exact, then nearest, then plain, while tryFindOffset tries
                    // plain before nearest; each failure is swallowed.
                    long found = -1L;
                    try {
                        found = pageView.viewToModelExact(x, y);
                    } catch (Throwable e) {}
                    if (found < 0L) {
                        found = -1L;
                        try {
                            found = pageView.viewToModelNearest(x, y, false);
                        } catch (Throwable e) {}
                    }
                    if (found < 0L) {
                        try {
                            offset = pageView.viewToModel(x, y);
                        } catch (Throwable e) {}
                    } else {
                        offset = found;
                    }
                    if (offset < 0L) {
                        // Probe step is 16 screen pixels converted to page units, at least 1.
                        // Example: zoom 2 gives 8, so probes lie 8, 16 and up to 64 page units
                        // away; zoom 0.5 gives 32.
                        int stepSize = Math.max(1, (int) (16.0F / zoom));
                        for (; step <= 8 && offset < 0L; step++) {
                            int distance = step * stepSize;
                            int upY = y - distance;
                            if (upY < minY) {
                                upY = minY;
                            } else if (upY > maxY) {
                                upY = maxY;
                            }
                            int downY = distance + y;
                            if (downY < minY) {
                                downY = minY;
                            } else if (downY > maxY) {
                                downY = maxY;
                            }
                            // Each step tries the point above before the one below and returns the
                            // first hit. Both points are clamped to the page, so near an edge
                            // several probes may land on the same edge row.
                            offset = tryFindOffset(pageView, x, upY);
                            if (offset >= 0L) {
                                return offset;
                            }
                            offset = tryFindOffset(pageView, x, downY);
                            if (offset >= 0L) {
                                return offset;
                            }
                        }
                        return offset;
                    }
                }
            }
        }
        return offset;
    }

    /**
     * Depth-first search for the LeafView containing offset. A leaf matches when start <= offset <
     * end, or start <= offset <= end when SelectionManager.inclusiveEnd is set. Tables are
     * searched cell by cell, and other containers return their first matching child. Exceptions
     * are logged and give null.
     */
    public final LeafView findLeafView(long offset, ViewNode view) {
        try {
            if (view instanceof LeafView) {
                LeafView leaf = (LeafView) view;
                long start = leaf.startOffset;
                long end = leaf.endOffset;
                leaf.getText();
                // With inclusiveEnd, an offset on the boundary between two leaves matches both, so
                // the first one in tree order wins outside tables.
                if (((SelectionManager.getInstance().inclusiveEnd ? offset >= start && offset <= end
                        : offset >= start && offset < end) ? 1 : 0) != 0) {
                    return leaf;
                }
                return null;
            }
            if (view instanceof TableView) {
                // Within a table, a leaf starting exactly at offset is preferred over the first
                // leaf that merely contains it, because an inclusive end lets the previous cell's
                // leaf contain a boundary offset too. The search stops at the first exact match.
                ViewNode row = ((TableView) view).childView;
                LeafView exact = null;
                LeafView fallback = null;
                for (; row != null; row = row.getNextView()) {
                    if (row instanceof RowView) {
                        for (ViewNode cell = row.getChildView(); cell != null; cell = cell.getNextView()) {
                            if (cell instanceof CellView) {
                                LeafView match = findLeafView(offset, cell);
                                if (match != null) {
                                    if (match.startOffset == offset) {
                                        exact = match;
                                        break;
                                    }
                                    if (fallback == null) {
                                        fallback = match;
                                    }
                                }
                            }
                        }
                    }
                    if (exact != null) {
                        break;
                    }
                }
                return exact == null ? fallback : exact;
            }
            for (ViewNode child = view.getChildView(); child != null; child = child.getNextView()) {
                LeafView match = findLeafView(offset, child);
                if (match != null) {
                    return match;
                }
            }
        } catch (Exception e) {
            Log.e("PrintWord",
                    "findLeafViewByOffsetRecursively: error processing view type=" + (int) view.getType() + ", "
                    + e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Maps an offset to a page index by scanning page views in order. A page matches when start <=
     * offset < end, and the last page also accepts offset == end. Offset 0 without a match, a
     * negative offset, no pages, or an exception give -1.
     */
    public final int findPageIndex(long offset) {
        if (offset >= 0L) {
            PageRoot pageRoot = this.pageRoot;
            if (pageRoot != null) {
                try {
                    int pageCount = getPageCount();
                    if (pageCount <= 0) {
                        return -1;
                    }
                    long lastEnd = -1L;
                    int lastIndex = -1;
                    for (int i = 0; i < pageCount; i++) {
                        AbstractView page = pageRoot.getPageView(i);
                        if (page != null) {
                            long start = page.startOffset;
                            lastEnd = page.endOffset;
                            // Only the last page accepts its end offset, so an offset on the
                            // boundary between two pages belongs to the later page.
                            if (i == pageCount - 1 ? offset >= start && offset <= lastEnd
                                    : offset >= start && offset < lastEnd) {
                                return i;
                            }
                            lastIndex = i;
                        }
                    }
                    // Fallbacks when no page matched. An offset exactly one past the last visited
                    // page's end goes to the next page when one exists; any other positive offset
                    // goes to the last visited page, or to the last index if no page view was
                    // loaded. Example: page 0 covers 0..100 and page 1's view is missing; offset
                    // 101 maps to 1 and offset 150 to 0.
                    if (offset > 0L) {
                        if (lastEnd >= 0L && offset == lastEnd + 1L) {
                            int next = lastIndex + 1;
                            if (next < pageCount) {
                                return next;
                            }
                        }
                        return lastIndex < 0 ? pageCount - 1 : lastIndex;
                    }
                } catch (Exception e) {
                    Log.e("PrintWord", "findPageIndexForOffset: ERROR - offset=" + offset, e);
                    e.printStackTrace();
                }
            }
        }
        return -1;
    }

    /**
     * Turns a cursor position into screen space in rectangle. pageX and pageY are taken as already
     * scaled: only the page view's left and top are multiplied by zoom before the item's origin is
     * added. Example: pageX 200, page left 10, zoom 2 and item left 50 give x 230. Width is not
     * touched; height is set to cursorHeight.
     */
    public final void toScreenRect(Rectangle rectangle, float pageX, float pageY, float cursorHeight,
            APageListItem item) {
        Set<String> traceTags = Trace.tags;
        if (item != null) {
            AbstractView page = pageRoot.getPageView(item.getPageIndex());
            if (page != null) {
                float zoom = listView.getZoom();
                int left = item.getLeft();
                int top = item.getTop();
                rectangle.x = (int) (pageX - page.left * zoom + left);
                rectangle.y = (int) (pageY - page.top * zoom + top);
                rectangle.height = (int) cursorHeight;
            }
        }
    }

    /**
     * After an undo or redo, highlights the range the record touched and brings it into view. The
     * start is re-located by OperationLocator when possible, keeping the record's span. The range
     * is clamped to the document, widened to at least one character, highlighted, and
     * postFocusSelection is queued for the pages holding its first and last characters. Records of
     * type 4104, or a missing highlight or document, or an empty document do nothing.
     */
    public final void focusSelectionForUndoRedo(OperationRecord record, String source) {
        long minStart = 0L;
        if (!isAttached()) {
            return;
        }
        if (record.type == 4104) {
            return;
        }
        if (isWordControl()) {
            EditorControl control = this.control;
            if (control != null) {
                PageRoot pageRoot = this.pageRoot;
                if (pageRoot != null && listView != null) {
                    Word word = control.word;
                    if (word instanceof Word) {
                        Highlight highlight = word.getHighlight();
                        if (highlight == null) {
                            return;
                        }
                        Document document = pageRoot.documentHolder.getDocument();
                        if (document == null) {
                            return;
                        }
                        long length;
                        try {
                            length = document.getLength();
                        } catch (Throwable e) {
                            Log.w("PrintWord", "focusSelectionForUndoRedo: failed to get doc length", e);
                            return;
                        }
                        if (length <= 0L) {
                            return;
                        }
                        long start = record.start;
                        long end = record.end;
                        // The span is taken from the recorded offsets before re-location, and a
                        // negative span counts as 0, so an inverted record still gets a
                        // one-character range below.
                        long span = end - start;
                        if (span < 0L) {
                            span = 0L;
                        }
                        long located;
                        try {
                            located = OperationLocator.locate(record, document);
                        } catch (Throwable e) {
                            Log.w("PrintWord", "focusSelectionForUndoRedo: locate failed", e);
                            located = -1L;
                        }
                        // A successful re-location moves the start; the end follows only when the
                        // recorded span is positive.
                        if (located >= 0L) {
                            start = located;
                        }
                        if (span > 0L) {
                            end = start + span;
                        }
                        long[] range = null;
                        if (length > 0L) {
                            if (start < 0L) {
                                start = 0L;
                            }
                            if (end < 0L) {
                                end = 0L;
                            }
                            if (start > length) {
                                start = length;
                            }
                            if (end > length) {
                                end = length;
                            }
                            // An empty or inverted range becomes one character. Example: start 50
                            // and end 50 in a 200-long document give 50..51; start 200 is first
                            // pulled back to 199, giving 199..200.
                            if (end <= start) {
                                if (start >= length && length > 0L) {
                                    start = length - 1L;
                                }
                                end = Math.min(length, start + 1L);
                            }
                            if (start >= 0L) {
                                minStart = start;
                            }
                            if (end > minStart) {
                                range = new long[]{minStart, end};
                            }
                        }
                        if (range != null && range.length == 2) {
                            long rangeStart = range[0];
                            long rangeEnd = range[1];
                            int startPage = findPageIndex(rangeStart);
                            // The end page is taken from the last character (end - 1), so a range
                            // ending exactly on a page boundary does not pull in the next page. A
                            // missing start page falls back to 0 and a missing end page to the
                            // start page.
                            int endPage = findPageIndex(Math.max(rangeStart, rangeEnd - 1L));
                            if (startPage < 0) {
                                startPage = 0;
                            }
                            if (endPage < 0) {
                                endPage = startPage;
                            }
                            try {
                                // Order matters: painting is enabled, the old highlight removed,
                                // the new range added and then redrawn, so only the new range
                                // shows. A failure here returns before any scrolling is queued.
                                highlight.setPaintHighlight(true);
                                highlight.removeHighlight();
                                highlight.addHighlight(rangeStart, rangeEnd);
                                highlight.redraw();
                            } catch (Throwable e) {
                                Log.w("PrintWord", "focusSelectionForUndoRedo: set highlight failed", e);
                                return;
                            }
                            postFocusSelection(startPage, endPage, 0, source);
                            return;
                        }
                        return;
                    }
                }
            }
        }
    }

    /**
     * Builds a CharAttr for the character at offset by combining the paragraph's attributes (which
     * may be null) with the leaf run's attributes through ParagraphAttrsHelper. Returns null when
     * there is no leaf, TextUtil.hasText rejects the leaf's text, the leaf has no attributes, or
     * an exception is thrown. The font-info scans use null to step to a neighbouring offset.
     */
    public final CharAttr getCharAttrFromModel(long offset) {
        PageRoot pageRoot = this.pageRoot;
        if (pageRoot != null) {
            try {
                if (pageRoot.documentHolder.getDocument() != null) {
                    Document document = pageRoot.documentHolder.getDocument();
                    Paragraph leaf = document.getLeaf(offset);
                    if (leaf == null) {
                        return null;
                    }
                    if (!TextUtil.hasText(leaf.getText())) {
                        return null;
                    }
                    ParagraphAttrs leafAttrs = leaf.getAttributes();
                    if (leafAttrs == null) {
                        return null;
                    }
                    Paragraph paragraph = document.getParagraph(offset);
                    ParagraphAttrs paragraphAttrs;
                    if (paragraph != null) {
                        paragraphAttrs = paragraph.getAttributes();
                    } else {
                        paragraphAttrs = null;
                    }
                    CharAttr attr = new CharAttr();
                    ParagraphAttrsHelper helper = ParagraphAttrsHelper.INSTANCE;
                    attr.fontSize = helper.getFontSize(paragraphAttrs, leafAttrs);
                    attr.fontNameId = helper.getFontNameId(paragraphAttrs, leafAttrs);
                    attr.fontColor = ParagraphAttrsHelper.getFontColor(paragraphAttrs, leafAttrs);
                    attr.bold = ParagraphAttrsHelper.isBold(paragraphAttrs, leafAttrs);
                    attr.italic = ParagraphAttrsHelper.isItalic(paragraphAttrs, leafAttrs);
                    attr.underline = ParagraphAttrsHelper.getUnderline(paragraphAttrs, leafAttrs);
                    attr.underlineColor = ParagraphAttrsHelper.getUnderlineColor(paragraphAttrs, leafAttrs);
                    attr.strikethrough = ParagraphAttrsHelper.isStrikethrough(paragraphAttrs, leafAttrs);
                    attr.highlightColor = ParagraphAttrsHelper.getHighlightColor(paragraphAttrs, leafAttrs);
                    return attr;
                }
            } catch (Exception e) {
                Log.e("PrintWord", "getCharAttrFromModel: error at offset=" + offset, e);
            }
        }
        return null;
    }

    /**
     * Samples the formatting around a caret and publishes it to FontInfo and fontState. A negative
     * offset falls back to SelectionManager's cursor, and it returns early outside a Word control
     * or without listView or pageRoot. Only one character is sampled, so the flags mirror that
     * character.
     */
    public final void getFontInfoFromCursor(long offset) {
        boolean[] fontState = this.fontState;
        Throwable error;
        // The labeled block sends exceptions from both try sections to one logging tail after the
        // block; normal exits return before reaching it.
        failure: {
            APageListView listView;
            try {
                listView = this.listView;
            } catch (Exception e) {
                error = e;
                break failure;
            }
            PageRoot pageRoot;
            if (listView == null || (pageRoot = this.pageRoot) == null) {
                return;
            }
            try {
                if (!isWordControl()) {
                    return;
                }
                if (offset < 0L) {
                    offset = SelectionManager.getInstance().cursorOffset;
                }
                if (offset < 0L) {
                    return;
                }
                ArrayList fontSizes = new ArrayList<>();
                ArrayList fontNameIds = new ArrayList<>();
                ArrayList fontColors = new ArrayList<>();
                ArrayList highlightColors = new ArrayList<>();
                ArrayList boldFlags = new ArrayList<>();
                ArrayList italicFlags = new ArrayList<>();
                ArrayList underlineFlags = new ArrayList<>();
                ArrayList strikeFlags = new ArrayList<>();
                ArrayList alignments = new ArrayList<>();
                ArrayList listTypes = new ArrayList<>();
                // The paragraph start bounds the backward search; if the lookup fails it stays 0,
                // letting the search run back toward the document start for up to 100 steps.
                long paragraphStart = 0L;
                try {
                    Paragraph paragraph = pageRoot.documentHolder.getDocument().getParagraph(offset);
                    paragraphStart = paragraph != null ? paragraph.getStartOffset() : 0L;
                } catch (Throwable e) {}
                CharAttr attr = null;
                int count = 0;
                // Searches backwards from offset to the paragraph start, at most 100 offsets, for
                // the first character with attributes. Example: with the cursor at 57 in a
                // paragraph starting at 50, offsets 57 down to 50 are tried.
                for (long back = offset; count < 100 && back >= paragraphStart; back -= 1L, count++) {
                    attr = getCharAttrFromModel(back);
                    if (attr != null) {
                        break;
                    }
                }
                // When nothing before the caret has attributes, for example in an empty paragraph,
                // searches forwards from offset for up to 100 offsets.
                if (attr == null) {
                    long forward = offset;
                    for (int i = 0; i < 100; i++) {
                        attr = getCharAttrFromModel(forward);
                        if (attr != null) {
                            break;
                        }
                        forward += 1L;
                    }
                }
                if (attr != null) {
                    collectCharAttrs(attr, fontNameIds, fontSizes, fontColors, highlightColors, boldFlags, italicFlags,
                            underlineFlags, strikeFlags);
                }
                Paragraph paragraph = pageRoot.documentHolder.getDocument().getParagraph(offset);
                if (paragraph != null && paragraph.getAttributes() != null) {
                    alignments.add(Integer.valueOf(ParagraphAttrsHelper.INSTANCE.getAlignment(paragraph.getAttributes())));
                    int listId = ParagraphAttrsHelper.getListId(paragraph.getAttributes());
                    EditorControl control;
                    ListManager listManager;
                    ListData listData;
                    int listType;
                    if (listId > 0 && (control = this.control) != null
                            && (listManager = control.mainControl.docKit.getListManager()) != null
                            && (listData = listManager.getList(listId)) != null) {
                        listType = listData.ordered ? 1 : 0;
                    } else {
                        listType = -1;
                    }
                    listTypes.add(Integer.valueOf(listType));
                }
                FontInfo fontInfo = FontInfo.getInstance();
                fontInfo.getClass();
                // With one sample each list holds a single value, so allEqual(list, 1) is true
                // exactly when that character has the style; an empty list comes from no sample at
                // all.
                boolean underlined = FontInfo.allEqual(underlineFlags, 1);
                boolean highlighted = false;
                fontState[0] = underlined;
                fontState[1] = FontInfo.allEqual(strikeFlags, 1);
                // The highlight flag needs a non-empty colour list whose first value is not -1 and
                // whose values all equal the first. Example: colours [-1] give false, and a single
                // non-negative colour gives true.
                if (!highlightColors.isEmpty() && (((Integer) highlightColors.get(0)).intValue() != -1
                        && (highlightColors.isEmpty() ? false
                        : FontInfo.allEqual(highlightColors, ((Integer) highlightColors.get(0)).intValue())))) {
                    highlighted = true;
                }
                fontState[2] = highlighted;
                fontState[3] = FontInfo.allEqual(boldFlags, 1);
                fontState[4] = FontInfo.allEqual(italicFlags, 1);
                // FontInfo receives the same list objects built here, so later callers of
                // getSelectTextFontColors and getSelectTextBgColors share them.
                fontInfo.fontSizes = fontSizes;
                fontInfo.fontColors = fontColors;
                fontInfo.highlightColors = highlightColors;
                return;
            } catch (Exception e) {
                error = e;
            }
        }
        error.printStackTrace();
        Log.e("PrintWord", "getFontInfoFromCursor: error - " + error.getMessage());
    }

    /**
     * Same publishing as getFontInfoFromCursor, but over a selection. Every offset from the
     * ordered start up to lastOffset (exclusive) is sampled, and each paragraph is visited once
     * for alignment and list type. The flags are true only when all sampled characters agree, so a
     * selection mixing bold and plain text reports bold as false.
     */
    public final void getFontInfoFromSelection(Highlight highlight) {
        boolean[] fontState = this.fontState;
        Throwable error;
        failure: {
            APageListView listView;
            try {
                listView = this.listView;
            } catch (Exception e) {
                error = e;
                break failure;
            }
            PageRoot pageRoot;
            if (listView == null || (pageRoot = this.pageRoot) == null) {
                return;
            }
            try {
                if (!isWordControl()) {
                    return;
                }
                // The two highlight ends are ordered into start <= end whatever the drag
                // direction; the local names are reused while doing so.
                long end = highlight.getSelectStart();
                long other = highlight.getSelectEnd();
                long start;
                if (end > other) {
                    start = other;
                } else {
                    start = end;
                    end = other;
                }
                // The document end offset is excluded. Example: selection 10..120 in a document
                // ending at 120 gives lastOffset 119, so offsets 10..118 are sampled.
                long lastOffset = end == pageRoot.documentHolder.getDocument().getEndOffset() && end > 0L ? end - 1L : end;
                ArrayList fontSizes = new ArrayList<>();
                ArrayList fontNameIds = new ArrayList<>();
                ArrayList fontColors = new ArrayList<>();
                ArrayList highlightColors = new ArrayList<>();
                ArrayList boldFlags = new ArrayList<>();
                ArrayList italicFlags = new ArrayList<>();
                ArrayList underlineFlags = new ArrayList<>();
                ArrayList strikeFlags = new ArrayList<>();
                ArrayList alignments = new ArrayList<>();
                ArrayList listTypes = new ArrayList<>();
                long paragraphOffset = start;
                // Samples each character once; with a long selection this is one model lookup per
                // character.
                for (; start < lastOffset; start += 1L) {
                    CharAttr attr = getCharAttrFromModel(start);
                    if (attr != null) {
                        collectCharAttrs(attr, fontNameIds, fontSizes, fontColors, highlightColors, boldFlags,
                                italicFlags, underlineFlags, strikeFlags);
                        isOffsetInTable(start);
                    }
                }
                long paragraphEnd;
                // Jumps to each paragraph's end offset and stops if that would not advance, so a
                // paragraph whose end is not past the current offset ends the walk instead of
                // repeating it.
                for (; paragraphOffset < lastOffset; paragraphOffset = paragraphEnd) {
                    Paragraph paragraph = pageRoot.documentHolder.getDocument().getParagraph(paragraphOffset);
                    if (paragraph == null || paragraph.getAttributes() == null) {
                        break;
                    }
                    int alignment = ParagraphAttrsHelper.INSTANCE.getAlignment(paragraph.getAttributes());
                    if (!alignments.contains(alignment)) {
                        alignments.add(Integer.valueOf(alignment));
                    }
                    int listId = ParagraphAttrsHelper.getListId(paragraph.getAttributes());
                    EditorControl control;
                    ListManager listManager;
                    ListData listData;
                    int listType;
                    if (listId > 0 && (control = this.control) != null
                            && (listManager = control.mainControl.docKit.getListManager()) != null
                            && (listData = listManager.getList(listId)) != null) {
                        listType = listData.ordered ? 1 : 0;
                    } else {
                        listType = -1;
                    }
                    if (!listTypes.contains(listType)) {
                        listTypes.add(Integer.valueOf(listType));
                    }
                    paragraphEnd = paragraph.getEndOffset();
                    if (paragraphEnd <= paragraphOffset) {
                        break;
                    }
                }
                FontInfo fontInfo = FontInfo.getInstance();
                fontInfo.getClass();
                boolean underlined = FontInfo.allEqual(underlineFlags, 1);
                boolean highlighted = false;
                fontState[0] = underlined;
                fontState[1] = FontInfo.allEqual(strikeFlags, 1);
                if (!highlightColors.isEmpty() && (((Integer) highlightColors.get(0)).intValue() != -1
                        && (highlightColors.isEmpty() ? false
                        : FontInfo.allEqual(highlightColors, ((Integer) highlightColors.get(0)).intValue())))) {
                    highlighted = true;
                }
                fontState[2] = highlighted;
                fontState[3] = FontInfo.allEqual(boldFlags, 1);
                fontState[4] = FontInfo.allEqual(italicFlags, 1);
                fontInfo.fontSizes = fontSizes;
                fontInfo.fontColors = fontColors;
                fontInfo.highlightColors = highlightColors;
                return;
            } catch (Exception e) {
                error = e;
            }
        }
        error.printStackTrace();
        Log.e("PrintWord", "getFontInfoFromSelection: error - " + error.getMessage());
    }

    /**
     * Font size at offset from the paragraph's and leaf's attributes. Only a ContainerParagraph
     * can supply a leaf, so any other paragraph, missing attributes, or any exception give -1.
     * calculateMaxLeftIndent and adjustTextSize treat -1 as unknown.
     */
    public final float getFontSizeAt(long offset) {
        PageRoot pageRoot = this.pageRoot;
        if (pageRoot != null) {
            try {
                if (pageRoot.documentHolder.getDocument() != null) {
                    Paragraph paragraph = pageRoot.documentHolder.getDocument().getParagraph(offset);
                    if (paragraph == null) {
                        return -1.0F;
                    }
                    Paragraph leaf;
                    if (paragraph instanceof ContainerParagraph) {
                        leaf = ((ContainerParagraph) paragraph).getLeaf(offset);
                    } else {
                        leaf = null;
                    }
                    if (leaf != null && paragraph.getAttributes() != null && leaf.getAttributes() != null) {
                        return ParagraphAttrsHelper.INSTANCE.getFontSize(paragraph.getAttributes(), leaf.getAttributes());
                    }
                }
            } catch (Throwable e) {}
        }
        return -1.0F;
    }

    /**
     * Y one pixel inside the chosen handle's bounds, used to retry a hit test on the selection's
     * own line when a drag point misses text. The start handle uses its bottom edge when handles
     * sit below the cursor and its top edge otherwise; the end handle always uses its top.
     * Example: end bounds with top 300 give 301. Negative results clamp to 0, and empty bounds
     * give -1.
     */
    public final float getSelectionEdgeY(boolean isStart) {
        Rect bounds;
        if (isStart) {
            bounds = startHandleBounds;
        } else {
            bounds = endHandleBounds;
        }
        if (bounds != null && !bounds.isEmpty()) {
            float edgeY;
            int top;
            if (isStart) {
                if (MainFrame.handleBelowCursor) {
                    edgeY = bounds.bottom - 1.0F;
                } else {
                    top = bounds.top;
                    edgeY = top + 1.0F;
                }
            } else {
                top = bounds.top;
                edgeY = top + 1.0F;
            }
            return edgeY < 0.0F ? 0.0F : edgeY;
        }
        return -1.0F;
    }

    /**
     * Finds the leaf view for offset. It asks pageRoot for the view of type 7 and accepts it when
     * it is a LeafView. Otherwise, if the document is a TableDocument whose element at offset is a
     * TableCell, it gets the type-9 view, requires a TableView, and searches inside it for a
     * type-7 LeafView. Any miss or exception returns null.
     */
    public final LeafView getLeafViewFromOffset(long offset) {
        PageRoot pageRoot = this.pageRoot;
        if (pageRoot == null) {
            return null;
        }
        ViewNode view;
        found: {
            ViewNode cellLeaf;
            try {
                view = pageRoot.getView(offset, 7, false);
                if (view instanceof LeafView) {
                    break found;
                }
                Document document = pageRoot.documentHolder.getDocument();
                if (!(document instanceof TableDocument)
                        || !(((TableDocument) document).getElement(offset) instanceof TableCell)) {
                    return null;
                }
                ViewNode tableView = pageRoot.getView(offset, 9, false);
                if (!(tableView instanceof TableView)) {
                    return null;
                }
                cellLeaf = ((AbstractView) tableView).getView(offset, 7, false);
                if (!(cellLeaf instanceof LeafView)) {
                    return null;
                }
            } catch (Exception e) {
                Log.e("PrintWord", new StringBuilder("getLeafViewFromOffset: error at offset=").append(offset)
                        .append(", ").append(e.getMessage()).toString());
                e.printStackTrace();
                return null;
            }
            return (LeafView) cellLeaf;
        }
        return (LeafView) view;
    }

    /**
     * Distinct font sizes across [start, end); an empty list when end is negative or start >= end.
     * Outside a Word control it reports one size from FontInfo: the pending size when set,
     * otherwise the common size when all stored sizes are equal. The codes -1 for mixed and -2 for
     * none are dropped by the size > 0 check.
     */
    public final ArrayList collectFontSizes(long start, long end) {
        ArrayList sizes = new ArrayList<>();
        if (end >= 0L && start < end) {
            if (!isWordControl()) {
                FontInfo fontInfo = FontInfo.getInstance();
                float size;
                if (fontInfo.hasPendingFontSize) {
                    size = fontInfo.pendingFontSize;
                } else {
                    ArrayList fontSizes = fontInfo.fontSizes;
                    if (fontSizes != null && !fontSizes.isEmpty()) {
                        ArrayList currentSizes = fontInfo.fontSizes;
                        if (FontInfo.allEqualTo(currentSizes, (Float) currentSizes.get(0))) {
                            size = (Float) fontInfo.fontSizes.get(0);
                        } else {
                            size = -1.0F;
                        }
                    } else {
                        size = -2.0F;
                    }
                }
                if (size > 0.0F) {
                    sizes.add(Float.valueOf(size));
                }
                return sizes;
            }
            try {
                HashSet seen = new HashSet<>();
                // In a Word control it walks leaf views, using editFontSize instead of fontSize
                // when that is positive, and records each size once in first-seen order. Offsets
                // without a leaf advance by one.
                while (start < end) {
                    isOffsetInTable(start);
                    LeafView leaf = getLeafViewFromOffset(start);
                    if (leaf instanceof LeafView) {
                        if (TextUtil.hasText(leaf.getText())) {
                            CharAttr attr = leaf.charAttr;
                            if (attr != null) {
                                float size = attr.fontSize;
                                float editSize = attr.editFontSize;
                                if (editSize > 0.0F) {
                                    size = editSize;
                                }
                                if (!seen.contains(size)) {
                                    seen.add(size);
                                    sizes.add(Float.valueOf(size));
                                }
                            }
                        }
                        // After a leaf it jumps to the end offset of that leaf's paragraph,
                        // stepping by one when that would not advance.
                        long next = leaf.paragraph.getEndOffset();
                        if (next <= start) {
                            next = start + 1L;
                        }
                        start = next;
                        continue;
                    }
                    start += 1L;
                }
            } catch (Exception e) {
                Log.e("PrintWord", "handleAdjustTextSize getSelectTextFontSizes error: " + e.getMessage());
            }
        }
        return sizes;
    }

    /**
     * Returns the page item under a screen point, starting from the current page. Below the
     * current page it scans forward and above it scans backward, accepting an item that contains
     * the point or, in a vertical list, spans its y (x in a horizontal list). Otherwise, including
     * a point level with the current page but beside it, the current page is returned, so the
     * result is non-null whenever a current page exists.
     */
    public final APageListItem findPageItemAt(float x, float y) {
        APageListView listView = this.listView;
        APageListItem currentPageView = listView.getCurrentPageView();
        if (currentPageView != null) {
            Rect rect = new Rect();
            currentPageView.getHitRect(rect);
            int intX = (int) x;
            int intY = (int) y;
            if (!rect.contains(intX, intY)) {
                APageListItem item;
                found: {
                    // The forward scan starts at the current index itself, which cannot match
                    // because its rectangle failed the containment test above unless it spans the
                    // point along the scroll axis.
                    if (y > rect.bottom) {
                        for (int index = listView.getCurrentIndex(); index < listView.getPageCount(); index++) {
                            item = listView.getPageItem(index);
                            if (item != null) {
                                Rect itemRect = new Rect();
                                item.getHitRect(itemRect);
                                if (itemRect.contains(intX, intY)
                                        || !listView.isHorizontal() && y >= itemRect.top && y <= itemRect.bottom
                                        || listView.isHorizontal() && x >= itemRect.left && x <= itemRect.right) {
                                    break found;
                                }
                            }
                        }
                        return currentPageView;
                    }
                    if (y < rect.top) {
                        for (int index = listView.getCurrentIndex(); index >= 0; index--) {
                            item = listView.getPageItem(index);
                            if (item != null) {
                                Rect itemRect = new Rect();
                                item.getHitRect(itemRect);
                                if (itemRect.contains(intX, intY)
                                        || !listView.isHorizontal() && y >= itemRect.top && y <= itemRect.bottom
                                        || listView.isHorizontal() && x >= itemRect.left && x <= itemRect.right) {
                                    break found;
                                }
                            }
                        }
                    }
                    return currentPageView;
                }
                currentPageView = item;
            }
        }
        return currentPageView;
    }

    /**
     * Grows or shrinks the text size; action 1 grows and anything else shrinks. With a non-empty
     * selection it collects the distinct sizes, steps each through adjustFontSize and stops if
     * none changes. The new size is stored as FontInfo's pending size, or -1 when the new sizes
     * differ. A highlight at 0..0 is treated as a caret. Exceptions are logged.
     */
    public final void adjustTextSize(int action) {
        EditorControl control = this.control;
        try {
            if (control != null && pageRoot != null) {
                Word word = control.word;
                if (word != null && word.getHighlight() != null) {
                    Highlight highlight = word.getHighlight();
                    long start = highlight.getSelectStart();
                    long end = highlight.getSelectEnd();
                    float fontSize = -1.0F;
                    boolean increase = false;
                    if (start >= 0L && end >= 0L && start < end) {
                        ArrayList sizes = collectFontSizes(start, end);
                        // An empty size list means no leaf in the range had text, so there is
                        // nothing to adjust.
                        if (sizes.isEmpty()) {
                            return;
                        }
                        // LinkedHashMap keeps the old sizes in first-seen order, mapped to their
                        // new values, so newSizes.get(0) is the new value of the first size found.
                        // Example: growing 11 and 72 gives 12 and 77; shrinking 1 alone gives 1
                        // and stops as unchanged.
                        LinkedHashMap adjusted = new LinkedHashMap<>();
                        Iterator iterator = sizes.iterator();
                        int changed = 0;
                        while (iterator.hasNext()) {
                            Float size = (Float) iterator.next();
                            float newSize = adjustFontSize(size, action == 1);
                            adjusted.put(size, newSize);
                            if (newSize != size.floatValue()) {
                                changed = 1;
                            }
                        }
                        if (changed == 0) {
                            return;
                        }
                        ArrayList newSizes = new ArrayList<>(adjusted.values());
                        FontInfo fontInfo = FontInfo.getInstance();
                        float firstSize = (Float) newSizes.get(0);
                        fontInfo.getClass();
                        // A single common new size becomes the pending size; mixed sizes store -1
                        // as the pending size.
                        if (FontInfo.allEqualTo(newSizes, firstSize)) {
                            FontInfo pending = FontInfo.getInstance();
                            float pendingSize = (Float) newSizes.get(0);
                            pending.hasPendingFontSize = true;
                            pending.pendingFontSize = pendingSize;
                        } else {
                            FontInfo pending = FontInfo.getInstance();
                            pending.hasPendingFontSize = true;
                            pending.pendingFontSize = -1.0F;
                        }
                        try {
                            Document document = pageRoot.documentHolder.getDocument();
                            if (document == null) {
                                Log.e("PrintWord", "applyFontSizeAdjustment: document is null");
                            } else {
                                document.getEndOffset();
                                Log.w("PrintWord", "applyFontSizeAdjustment: edit module not available");
                            }
                        } catch (Throwable e) {
                            Log.e("PrintWord", "applyFontSizeAdjustment: exception occurred", e);
                        }
                        MainFrame frame = control.mainControl.frame;
                        if (frame != null) {
                            frame.getClass();
                        }
                        return;
                    }
                    // Only a collapsed highlight at 0..0 takes this caret path; other collapsed or
                    // inverted ranges do nothing.
                    if (start == 0L && end == 0L) {
                        FontInfo fontInfo = FontInfo.getInstance();
                        // The caret size comes from the pending size first, then FontInfo's first
                        // recorded size, then the font at the cursor; a size of 0 or less after
                        // all three ends the action.
                        if (fontInfo.hasPendingFontSize) {
                            fontSize = fontInfo.pendingFontSize;
                        } else {
                            ArrayList fontSizes = fontInfo.fontSizes;
                            if (fontSizes != null && !fontSizes.isEmpty()) {
                                fontSize = (Float) fontInfo.fontSizes.get(0);
                            }
                        }
                        if (fontSize <= 0.0F) {
                            long cursor = SelectionManager.getInstance().cursorOffset;
                            if (cursor < 0L) {
                                cursor = SelectionManager.getInstance().cursorOffset;
                            }
                            if (cursor >= 0L) {
                                fontSize = getFontSizeAt(cursor);
                            }
                        }
                        if (fontSize <= 0.0F) {
                            return;
                        }
                        // Same stepping as for a selection. An unchanged result, such as growing a
                        // size already at 1638, stores nothing.
                        float newSize = adjustFontSize(fontSize, action == 1 ? true : increase);
                        if (newSize == fontSize) {
                            return;
                        }
                        FontInfo pending = FontInfo.getInstance();
                        pending.hasPendingFontSize = true;
                        pending.pendingFontSize = newSize;
                        control.mainControl.frame.getClass();
                    }
                }
                return;
            }
        } catch (Throwable e) {
            Log.e("PrintWord", "handleAdjustTextSize: exception occurred", e);
            MainFrame frame = control.mainControl.frame;
            if (frame != null) {
                frame.getClass();
            }
        }
    }

    /**
     * Sets the alignment of every paragraph from the selection area's start to its end and records
     * each paragraph's previous alignment in an OperationRecord of type 4102, which is pushed onto
     * undoStack. The walk stops after 10000 paragraphs or at a null paragraph. Exceptions from
     * either phase reach one logging tail.
     */
    public final void handleParagraphAlignment(int alignment) {
        Throwable error;
        failure: {
            int isLineBreak;
            OperationRecord record;
            try {
                Document document = pageRoot.documentHolder.getDocument();
                if (document == null) {
                    return;
                }
                long[] selectArea = getSelectArea();
                int count = 0;
                long offset = selectArea[0];
                isLineBreak = 1;
                long end = selectArea[1];
                // getSelectArea gives -1 when there is neither a cursor nor a selection, so
                // nothing is recorded or changed.
                if (offset == -1L || end == -1L) {
                    return;
                }
                record = new OperationRecord();
                record.start = offset;
                record.end = end;
                record.type = 4102;
                Paragraph leaf = document.getLeaf(offset);
                String text;
                // When the leaf at the start is just a line break ("\n", "\r" or "\r\n"), the
                // current page's temporary edit attributes are cleared after the change.
                if (leaf == null || (text = leaf.getText()) == null
                        || !text.equals("\n") && !text.equals("\r") && !text.equals("\r\n")) {
                    isLineBreak = 0;
                }
                while (offset <= end && count < 10000) {
                    count++;
                    Paragraph paragraph = document.getParagraph(offset);
                    if (paragraph == null) {
                        break;
                    }
                    if (paragraph.getAttributes() != null) {
                        Byte oldAlignment = (byte) ParagraphAttrsHelper.INSTANCE.getAlignment(paragraph.getAttributes());
                        // The old value is stored per paragraph before the change; the map key is
                        // the paragraph object, so a paragraph reached twice keeps the later
                        // (already changed) value.
                        record.oldAlignments.put(paragraph, oldAlignment);
                        ParagraphAttrsHelper.setAlignment(paragraph.getAttributes(), (byte) alignment);
                    }
                    // Unlike the indent and list walks, this one jumps to the paragraph's end
                    // offset rather than one past it, and steps one character when that would not
                    // advance.
                    long next = paragraph.getEndOffset();
                    if (next <= offset) {
                        offset += 1L;
                        continue;
                    }
                    offset = next;
                }
            } catch (Throwable e) {
                error = e;
                break failure;
            }
            CopyOnWriteArrayList undoStack = this.undoStack;
            try {
                // The record is pushed only after the whole walk succeeded, then the view is
                // relaid out and AlignRefreshTask runs 50 ms later.
                undoStack.add(record);
                if (isLineBreak != 0) {
                    clearCurrentPageEditAttributes();
                }
                refreshWordView();
                handler.postDelayed(new AlignRefreshTask(this, 2), 50L);
                redoStack.size();
                undoStack.size();
                updateFontInfo();
                return;
            } catch (Throwable e) {
                error = e;
            }
        }
        error.printStackTrace();
        Log.d("PrintWord", "handleParagraphAlignment e = " + error.getMessage());
    }

    /**
     * Indents or outdents every paragraph in the selection area by 360 units. Plain paragraphs get
     * a new left indent clamped to 0..calculateMaxLeftIndent. List paragraphs are handled per
     * list, as described below. Old indents, first-line indents and list levels go into an
     * OperationRecord of type 4097 pushed onto undoStack. Missing control or pageRoot only logs a
     * warning.
     */
    public final void handleParagraphIndent(boolean increase) {
        if (control != null) {
            PageRoot pageRoot = this.pageRoot;
            if (pageRoot != null) {
                Throwable error;
                OperationRecord record;
                try {
                    Document document = pageRoot.documentHolder.getDocument();
                    if (document == null) {
                        return;
                    }
                    long[] selectArea = getSelectArea();
                    long offset = selectArea[0];
                    long end = selectArea[1];
                    if (offset == -1L || end == -1L) {
                        return;
                    }
                    int indentChange = increase ? 360 : -360;
                    record = new OperationRecord();
                    record.start = offset;
                    record.end = end;
                    record.type = 4097;
                    try {
                        // Both ends are loaded before the walk so getParagraph can reach them;
                        // failures here are ignored and the walk still runs.
                        document.ensureLoaded(offset);
                        document.ensureLoaded(end);
                    } catch (Exception e) {}
                    // Paragraphs already shifted by collectSameLevelListParagraphs, so a selection
                    // covering several items of one list shifts that list only once.
                    HashSet processed = new HashSet<>();
                    int count = 0;
                    Paragraph paragraph;
                    // Advances to one past each paragraph's end and stops after 10000 paragraphs
                    // or at a paragraph without attributes.
                    for (; offset <= end && count < 10000; offset = paragraph.getEndOffset() + 1L) {
                        count++;
                        paragraph = document.getParagraph(offset);
                        if (paragraph == null || paragraph.getAttributes() == null) {
                            break;
                        }
                        ParagraphAttrsHelper helper = ParagraphAttrsHelper.INSTANCE;
                        ParagraphAttrs attrs = paragraph.getAttributes();
                        helper.getClass();
                        int leftIndent = ParagraphAttrsHelper.getLeftIndent(attrs);
                        int firstLineIndent = ParagraphAttrsHelper.getFirstLineIndent(paragraph.getAttributes());
                        // Indents are recorded before any change, including for list paragraphs
                        // whose indent this pass leaves alone.
                        Integer oldIndent = leftIndent;
                        if (record.oldIndents.get(paragraph) == null) {
                            record.oldIndents.put(paragraph, oldIndent);
                        }
                        Integer oldFirstLineIndent = firstLineIndent;
                        record.oldFirstLineIndents.put(paragraph, oldFirstLineIndent);
                        int listId = ParagraphAttrsHelper.getListId(paragraph.getAttributes());
                        int listLevel = ParagraphAttrsHelper.getListLevel(paragraph.getAttributes());
                        int inList;
                        // A paragraph counts as a list item only when both its list id and level
                        // are non-negative.
                        if (listId >= 0 && listLevel >= 0) {
                            inList = 1;
                        } else {
                            inList = 0;
                        }
                        listHandled: {
                            // A list paragraph already shifted with its whole list is left as it
                            // is on this pass.
                            if (inList != 0 && processed.contains(paragraph)) {
                                ParagraphAttrsHelper.getLeftIndent(paragraph.getAttributes());
                                inList = 1;
                            } else if (inList != 0) {
                                notFirstInList: {
                                    if (paragraph.getAttributes() != null) {
                                        int currentListId = ParagraphAttrsHelper.getListId(paragraph.getAttributes());
                                        if (currentListId >= 0) {
                                            long paragraphStart = paragraph.getStartOffset();
                                            if (paragraphStart > 0L) {
                                                int steps = 0;
                                                long previous = paragraphStart - 1L;
                                                // Walks back over earlier paragraphs. Those without
                                                // attributes and those in another list are passed
                                                // over. Meeting one in the same list proves this is
                                                // not the list's first item, so its level changes
                                                // instead. A non-list paragraph, the document start,
                                                // a null paragraph or 10000 steps ends the search,
                                                // and the paragraph is treated as the first item.
                                                while (previous >= 0L) {
                                                    int nextSteps = steps + 1;
                                                    if (steps >= 10000) {
                                                        break;
                                                    }
                                                    Paragraph previousParagraph = document.getParagraph(previous);
                                                    if (previousParagraph == null) {
                                                        break;
                                                    }
                                                    long previousStart;
                                                    if (previousParagraph.getAttributes() == null) {
                                                        previousStart = previousParagraph.getStartOffset();
                                                        if (previousStart <= 0L) {
                                                            break;
                                                        }
                                                    } else {
                                                        ParagraphAttrsHelper previousHelper = ParagraphAttrsHelper.INSTANCE;
                                                        ParagraphAttrs previousAttrs = previousParagraph.getAttributes();
                                                        previousHelper.getClass();
                                                        int previousListId = ParagraphAttrsHelper.getListId(previousAttrs);
                                                        if (previousListId == currentListId) {
                                                            break notFirstInList;
                                                        }
                                                        if (previousListId < 0) {
                                                            break;
                                                        }
                                                        previousStart = previousParagraph.getStartOffset();
                                                        if (previousStart <= 0L) {
                                                            break;
                                                        }
                                                    }
                                                    previous = previousStart - 1L;
                                                    steps = nextSteps;
                                                }
                                            }
                                            // The first item of a list shifts the left indent of
                                            // every paragraph at the same list id and level, not
                                            // only those in the selection.
                                            collectSameLevelListParagraphs(document, increase, indentChange, listId,
                                                    listLevel, record, processed);
                                            break listHandled;
                                        }
                                    }
                                }
                                Integer oldLevel = listLevel;
                                record.oldListLevels.put(paragraph, oldLevel);
                                int newLevel;
                                if (increase) {
                                    // List levels run from 0 to 8, so the level saturates at those
                                    // bounds. Example: level 8 stays 8 when increasing, and level
                                    // 0 stays 0 when decreasing.
                                    newLevel = Math.min(8, listLevel + 1);
                                } else {
                                    newLevel = Math.max(0, listLevel - 1);
                                }
                                if (newLevel != listLevel) {
                                    ParagraphAttrsHelper levelHelper = ParagraphAttrsHelper.INSTANCE;
                                    ParagraphAttrs levelAttrs = paragraph.getAttributes();
                                    levelHelper.getClass();
                                    ParagraphAttrsHelper.setListLevel(levelAttrs, newLevel);
                                    // After a level change, stored list numbers for the whole list
                                    // are reset so no paragraph keeps a number from its old level.
                                    clearStoredNumberValueInList(document, listId);
                                }
                            }
                        }
                        if (inList == 0) {
                            // Example: left indent 7300 with a maximum of 7488 grows to 7660 and
                            // is clamped to 7488; once at 7488 a further increase is skipped.
                            // Decreasing 200 by 360 gives 0.
                            int newIndent = Math.max(0, leftIndent + indentChange);
                            int maxIndent = calculateMaxLeftIndent(document, offset, firstLineIndent);
                            int apply;
                            if (increase && leftIndent >= maxIndent) {
                                apply = 0;
                            } else {
                                if (newIndent > maxIndent) {
                                    newIndent = maxIndent;
                                }
                                apply = 1;
                            }
                            if (apply != 0) {
                                ParagraphAttrsHelper indentHelper = ParagraphAttrsHelper.INSTANCE;
                                ParagraphAttrs indentAttrs = paragraph.getAttributes();
                                indentHelper.getClass();
                                ParagraphAttrsHelper.setLeftIndent(indentAttrs, newIndent);
                            }
                        }
                    }
                } catch (Exception e) {
                    error = e;
                    Log.e("PrintWord", "handleParagraphIndent: error", error);
                    error.printStackTrace();
                    return;
                }
                CopyOnWriteArrayList undoStack = this.undoStack;
                try {
                    undoStack.add(record);
                    refreshWordView();
                    redoStack.size();
                    undoStack.size();
                    updateFontInfo();
                    return;
                } catch (Exception e) {
                    error = e;
                }
                Log.e("PrintWord", "handleParagraphIndent: error", error);
                error.printStackTrace();
                return;
            }
        }
        Log.w("PrintWord", "handleParagraphIndent: control or pageRoot is null");
    }

    /**
     * Applies or removes a list over the selection area. listType 0 sets list id and level to -1.
     * 1 and 2 create a new nine-level list, bulleted for 1 and ordered for 2, and put every
     * paragraph in it at level 0. Previous ids and levels go into an OperationRecord of type 4109
     * pushed onto undoStack.
     */
    public final void handleParagraphList(int listType) {
        int level = 0;
        EditorControl control = this.control;
        if (control != null) {
            PageRoot pageRoot = this.pageRoot;
            if (pageRoot != null) {
                OperationRecord record;
                Throwable error;
                try {
                    Document document = pageRoot.documentHolder.getDocument();
                    if (document == null) {
                        return;
                    }
                    long[] selectArea = getSelectArea();
                    long offset = selectArea[0];
                    long end = selectArea[1];
                    if (offset == -1L || end == -1L) {
                        return;
                    }
                    record = new OperationRecord();
                    record.start = offset;
                    record.end = end;
                    record.listType = listType;
                    record.type = 4109;
                    int listId;
                    if (listType > 0) {
                        // The list id is the current time modulo 100000, so it lies in 0..99999.
                        // If that id is already taken, no ListData is made and the paragraphs join
                        // the existing list.
                        listId = (int) (System.currentTimeMillis() % 100000L);
                        ListManager listManager = control.mainControl.docKit.getListManager();
                        if (listManager != null && listManager.getList(listId) == null) {
                            ListData listData = new ListData();
                            listData.id = listId;
                            listData.ordered = listType == 2;
                            ListLevel[] levels = new ListLevel[9];
                            int nextLevel;
                            for (; level < 9; level = nextLevel) {
                                ListLevel listLevel = new ListLevel();
                                listLevel.startAt = 1;
                                // Type 1 uses number format 23 with a single bullet character;
                                // type 2 uses format 0 with a two-character level text. Both start
                                // at 1.
                                if (listType == 1) {
                                    listLevel.numberFormat = 23;
                                    listLevel.levelText = new char[]{'\u2022'};
                                } else if (listType == 2) {
                                    listLevel.numberFormat = 0;
                                    listLevel.levelText = new char[]{'\0', '.'};
                                }
                                nextLevel = level + 1;
                                // Level n gets a text indent of (n + 1) * 360 and a first-line
                                // indent of -360. Example: level 0 gives 360, and level 8 gives
                                // 3240.
                                listLevel.textIndent = nextLevel * 360;
                                listLevel.specialIndent = -360;
                                listLevel.alignment = 0;
                                listLevel.followChar = 0;
                                listLevel.restart = 0;
                                levels[level] = listLevel;
                            }
                            listData.levels = levels;
                            listManager.putList(listId, listData);
                        }
                    } else {
                        listId = -1;
                    }
                    int count = 0;
                    Paragraph paragraph;
                    // Advances to each paragraph's end, at least one offset, stopping after 10000
                    // paragraphs or at a paragraph without attributes.
                    for (; offset <= end && count < 10000; offset = Math.max(paragraph.getEndOffset(), offset + 1L)) {
                        count++;
                        paragraph = document.getParagraph(offset);
                        if (paragraph == null || paragraph.getAttributes() == null) {
                            break;
                        }
                        ParagraphAttrsHelper helper = ParagraphAttrsHelper.INSTANCE;
                        ParagraphAttrs attrs = paragraph.getAttributes();
                        helper.getClass();
                        int oldListId = ParagraphAttrsHelper.getListId(attrs);
                        int oldListLevel = ParagraphAttrsHelper.getListLevel(paragraph.getAttributes());
                        Integer oldId = oldListId;
                        record.oldListIds.put(paragraph, oldId);
                        Integer oldLevel = oldListLevel;
                        record.oldListLevels.put(paragraph, oldLevel);
                        // Removing a list clears both id and level; applying one always resets the
                        // level to 0, dropping any earlier nesting.
                        if (listType == 0) {
                            ParagraphAttrsHelper.setListId(paragraph.getAttributes(), -1);
                            ParagraphAttrsHelper.setListLevel(paragraph.getAttributes(), -1);
                        } else if (paragraph.getAttributes() != null) {
                            ParagraphAttrsHelper.setListId(paragraph.getAttributes(), listId);
                            ParagraphAttrsHelper.setListLevel(paragraph.getAttributes(), 0);
                        }
                    }
                } catch (Exception e) {
                    error = e;
                    Log.e("PrintWord", "handleParagraphList: error", error);
                    error.printStackTrace();
                    return;
                }
                CopyOnWriteArrayList undoStack = this.undoStack;
                try {
                    undoStack.add(record);
                    refreshWordView();
                    redoStack.size();
                    undoStack.size();
                    updateFontInfo();
                    return;
                } catch (Exception e) {
                    error = e;
                }
                Log.e("PrintWord", "handleParagraphList: error", error);
                error.printStackTrace();
                return;
            }
        }
        Log.w("PrintWord", "handleParagraphList: control or pageRoot is null");
    }

    public final boolean isAttached() {
        View listView = this.listView;
        return listView != null && listView.isAttachedToWindow();
    }

    /**
     * Hit test for a selection handle around its anchor. The start box spans a full size left and
     * up of the anchor and half a size right and down; the end box mirrors it. When handles are
     * drawn above the cursor, the start anchor first moves down by the rectangle's height.
     * Example: size 40 and end anchor (200, 300) accept x 180..240 and y 280..340. A y of 0 or
     * less never hits.
     */
    public final boolean isHandleHit(float x, float y, Rectangle handle, boolean isStart) {
        boolean hit = false;
        if (handle != null) {
            int handleY = handle.y;
            if (handleY > 0) {
                int handleX = handle.x;
                if (isStart && !MainFrame.handleBelowCursor) {
                    handleY += Math.max(handle.height, 0);
                }
                int size = handleSize;
                if (isStart) {
                    if (x >= handleX - size) {
                        int half = size / 2;
                        if (x <= handleX + half && y >= handleY - size && y <= handleY + half) {
                            hit = true;
                        }
                    }
                    return hit;
                }
                int half = size / 2;
                if (x >= handleX - half && x <= handleX + size && y >= handleY - half && y <= handleY + size) {
                    hit = true;
                }
            }
        }
        return hit;
    }

    /**
     * Editing is refused for right-to-left documents and whenever the control's view is not a
     * Word.
     */
    public final boolean canEdit() {
        if (AppConfig.isRtl) {
            return false;
        }
        return isWordControl();
    }

    @Override
    public final void changeZoom(float zoom) {
        control.mainControl.frame.changeZoom(zoom);
    }

    public final void isOffsetInTable(long offset) {
        PageRoot pageRoot = this.pageRoot;
        if (pageRoot != null) {
            try {
                if (pageRoot.documentHolder.getDocument() != null) {
                    Document document = pageRoot.documentHolder.getDocument();
                    if (document instanceof TableDocument) {
                        boolean inTable = ((TableDocument) document).getElement(offset) instanceof TableCell;
                        return;
                    }
                    return;
                }
            } catch (Exception e) {
                Log.e("PrintWord", new StringBuilder("isOffsetInTable: error at offset=").append(offset)
                        .append(", ").append(e.getMessage()).toString());
            }
        }
    }

    @Override
    public final boolean isSelectText() {
        if (isWordControl()) {
            PageRoot pageRoot = this.pageRoot;
            if (((Word) pageRoot.getControl().getView()).getHighlight() != null) {
                return ((Word) pageRoot.getControl().getView()).getHighlight().isSelectText();
            }
        }
        return false;
    }

    /**
     * Only the rectangle's top-left corner is tested, inclusive, against the list's width and
     * height; its size is ignored, and a list not yet laid out reports false.
     */
    public final boolean isRectVisible(Rectangle rectangle) {
        View listView = this.listView;
        boolean visible = false;
        if (listView == null) {
            return false;
        }
        int width = listView.getWidth();
        int height = listView.getHeight();
        if (width > 0 && height > 0) {
            int x = rectangle.x;
            if (x >= 0 && x <= width) {
                int y = rectangle.y;
                if (y >= 0 && y <= height) {
                    visible = true;
                }
            }
        }
        return visible;
    }

    /**
     * When the new page differs from the find result's page, the current highlight is removed.
     * Applies only when this view's parent is a Word.
     */
    @Override
    public final void onPageChanged(APageListItem item) {
        ViewParent parent = getParent();
        if (parent instanceof Word) {
            Word word = (Word) parent;
            if (word.getFind().getPageIndex() != item.getPageIndex() && word.getHighlight() != null) {
                word.getHighlight().removeHighlight();
            }
        }
    }

    /**
     * True when the screen point maps to an offset inside the current highlight, both ends
     * inclusive. The ends are ordered first, and a collapsed selection gives false. Example: a
     * selection stored as 40..10 becomes low 10 and high 40, so offset 40 counts.
     */
    public final boolean isPointInSelection(float x, float y) {
        boolean inSelection = false;
        if (x != -1.0F && y != -1.0F) {
            APageListView listView = this.listView;
            if (listView != null) {
                PageRoot pageRoot = this.pageRoot;
                if (pageRoot != null && isWordControl() && pageRoot.getControl() != null) {
                    View view = pageRoot.getControl().getView();
                    if (view instanceof Word) {
                        Highlight highlight = ((Word) view).getHighlight();
                        if (highlight != null && highlight.isSelectText()) {
                            long high = highlight.getSelectStart();
                            long low = highlight.getSelectEnd();
                            if (low >= high) {
                                long temp = high;
                                high = low;
                                low = temp;
                            }
                            if (high <= low) {
                                return false;
                            }
                            APageListItem item = findPageItemAt(x, y);
                            if (item == null) {
                                return false;
                            }
                            PageView pageView = pageRoot.getPageView(item.getPageIndex());
                            if (pageView == null) {
                                return false;
                            }
                            float zoom = listView.getZoom();
                            if (zoom <= 0.0F) {
                                zoom = 0.0001F;
                            }
                            // Same screen-to-page conversion as offsetAtPoint, with zoom floored
                            // at 0.0001 first.
                            int pageX = (int) ((x - item.getLeft()) / zoom) + pageView.left;
                            int pageY = (int) ((y - item.getTop()) / zoom) + pageView.top;
                            long offset;
                            try {
                                // An exception from the exact test falls back to offsetAtPoint's
                                // exact path; a negative result then lies outside every selection.
                                offset = pageView.viewToModelExact(pageX, pageY);
                            } catch (Exception e) {
                                offset = offsetAtPoint(x, y, item, true);
                            }
                            if (offset >= low && offset <= high) {
                                inSelection = true;
                            }
                        }
                    }
                }
            }
        }
        return inSelection;
    }

    /**
     * While a finger is still on the list at the end of a zoom, redraws the highlight, hides the
     * handles, requests a layout, and posts ZoomRefreshTask 450 ms later.
     */
    @Override
    public final void onZoomEnd() {
        APageListView listView = this.listView;
        if (listView == null) {
            return;
        }
        Handler handler = this.handler;
        if (handler == null) {
            return;
        }
        PageListGestureHelper gestureHelper = listView.gestureHelper;
        if (gestureHelper != null ? gestureHelper.isTouching() : false) {
            PageRoot pageRoot = this.pageRoot;
            if (((Word) pageRoot.getControl().getView()).getHighlight() != null) {
                ((Word) pageRoot.getControl().getView()).getHighlight().redraw();
            }
            this.listView.updateSelectionHandles(null, null, selectionPaddingX, selectionPaddingY, false, false);
            listView.requestLayout();
            handler.postDelayed(new ZoomRefreshTask(this, 7), 450L);
        }
    }

    public final boolean isWordControl() {
        PageRoot pageRoot = this.pageRoot;
        if (pageRoot == null) {
            return false;
        }
        ControlHost control = pageRoot.getControl();
        if (control == null) {
            return false;
        }
        return control.getView() instanceof Word;
    }

    /**
     * Draws the children, then a centred "current / total" page label on a background drawable
     * near the bottom. Example: width 1080, text width 100 and text height 30 in a 1920-high view
     * give left 490, bottom 1890 and top 1870; the background spans 480..600 horizontally and
     * 1860..1910 vertically.
     */
    @Override
    public final void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        EditorControl control = this.control;
        control.mainControl.frame.getClass();
        APageListView listView = this.listView;
        // The label's total uses pageRoot's raw count, while the change check below uses
        // getPageCount, which is at least 1.
        String text = listView.getCurrentPageNumber() + " / " + pageRoot.getPageCount();
        Paint paint = this.textPaint;
        int textWidth = (int) paint.measureText(text);
        int textHeight = (int) (paint.descent() - paint.ascent());
        int left = (getWidth() - textWidth) / 2;
        int bottom = getHeight() - textHeight;
        int top = bottom - 20;
        Drawable background = AppResources.getPageNumberBackground();
        background.setBounds(left - 10, bottom - 30, textWidth + left + 10, textHeight + top + 10);
        background.draw(canvas);
        canvas.drawText(text, left, (int) (top - paint.ascent()), paint);
        // The frame is updated only when the page number or count changed since the last draw, and
        // the new values are stored so the next draw compares against them.
        if (lastPageNumber != listView.getCurrentPageNumber() || lastPageCount != getPageCount()) {
            control.mainControl.frame.getClass();
            lastPageNumber = listView.getCurrentPageNumber();
            lastPageCount = getPageCount();
        }
    }

    /**
     * Creates a new page item sized from getPageSize. Width and height are read at once because
     * getPageSize returns the shared tempRect. The item starts uninitialized and marked for
     * repaint.
     */
    @Override
    public final APageListItem getPageListItem(int pageIndex) {
        Rect rect = getPageSize(pageIndex);
        int width = rect.width();
        int height = rect.height();
        APageListView listView = this.listView;
        WPPageListItem item = new WPPageListItem(listView, width, height);
        item.initialized = false;
        item.needsRepaint = true;
        item.control = control;
        item.pageRoot = (PageRoot) listView.getModel();
        return item;
    }

    /**
     * Fills rectangle with the cursor geometry at offset through pageRoot.modelToView when
     * pageIndex is in range, otherwise leaves it untouched. It always returns the rectangle it was
     * given. fromPrevChar is passed on unchanged.
     */
    public final Rectangle fillCursorRect(int pageIndex, long offset, Rectangle rectangle, boolean fromPrevChar) {
        if (pageIndex >= 0 && pageIndex < getPageCount()) {
            pageRoot.modelToView(offset, rectangle, fromPrevChar);
        }
        return rectangle;
    }

    @Override
    public final void onPageListUpdated() {
        control.mainControl.frame.getClass();
    }

    /**
     * Refreshes FontInfo and fontState for the Word control. A selection is scanned as a whole;
     * otherwise the character just before the cursor is sampled (cursor - 1 when the cursor is
     * past 0, else the cursor itself).
     */
    public final void updateFontInfo() {
        EditorControl control = this.control;
        if (control != null) {
            control.mainControl.frame.getClass();
            if (isWordControl()) {
                Highlight highlight = ((Word) pageRoot.getControl().getView()).getHighlight();
                EditorControl editorControl = this.control;
                if (highlight != null && highlight.isSelectText()) {
                    getFontInfoFromSelection(highlight);
                    MainFrame frame = editorControl.mainControl.frame;
                    highlight.getSelectText();
                    frame.getClass();
                } else {
                    long cursor = SelectionManager.getInstance().cursorOffset;
                    getFontInfoFromCursor(cursor > 0L ? cursor - 1L : cursor);
                    editorControl.mainControl.frame.getClass();
                }
            }
        }
    }

    @Override
    public final boolean isInitFinished() {
        return true;
    }

    public ControlHost getControl() {
        return control;
    }

    public int getCurrentPageIndex() {
        APageListView listView = this.listView;
        if (listView == null) {
            return -1;
        }
        return listView.getCurrentIndex();
    }

    public int getCurrentPageNumber() {
        return listView.getCurrentPageNumber();
    }

    public PageView getCurrentPageView() {
        APageListItem currentPageView = listView.getCurrentPageView();
        if (currentPageView != null) {
            return pageRoot.getPageView(currentPageView.getPageIndex());
        }
        return null;
    }

    public int getFitSizeState() {
        return listView.getFitSizeState();
    }

    public float getFitZoom() {
        return listView.getFitZoom();
    }

    public APageListView getListView() {
        return listView;
    }

    @Override
    public Rectangle[] getLongPressRectangleOnScreen() {
        // A down point of 0 or less, which includes the unset -1, gives null; otherwise the point
        // is returned as a zero-size rectangle in both slots.
        if (!(downX <= 0.0F) && !(downY <= 0.0F)) {
            Rectangle rectangle = new Rectangle();
            rectangle.x = (int) downX;
            rectangle.y = (int) downY;
            return new Rectangle[]{rectangle, rectangle};
        }
        return null;
    }

    @Override
    public Object getModel() {
        return pageRoot;
    }

    /**
     * At least 1, even before layout has produced pages, so the list always has one item to show.
     */
    @Override
    public int getPageCount() {
        return Math.max(pageRoot.getPageCount(), 1);
    }

    @Override
    public byte getPageListViewMovingPosition() {
        return control.mainControl.frame.movingPosition;
    }

    public int getSavedPageCount() {
        EditorControl control = this.control;
        if (control != null) {
            MainFrame frame = control.mainControl.frame;
            if (frame != null) {
                frame.getClass();
            }
        }
        return 0;
    }

    /**
     * Returns the shared array described at its field, so a caller holding it sees later handle
     * moves.
     */
    @Override
    public Rectangle[] getSelectRectangleOnScreen() {
        Rectangle startHandle = this.startHandle;
        Rectangle[] rectangles = selectRectangles;
        rectangles[0] = startHandle;
        rectangles[1] = endHandle;
        return rectangles;
    }

    @Override
    public String getSelectText() {
        if (isWordControl()) {
            PageRoot pageRoot = this.pageRoot;
            if (((Word) pageRoot.getControl().getView()).getHighlight() != null) {
                return ((Word) pageRoot.getControl().getView()).getHighlight().getSelectText();
            }
        }
        return null;
    }

    /**
     * Returns the list object FontInfo holds, not a copy.
     */
    public List<Integer> getSelectTextBgColors() {
        if (!isWordControl()) {
            return null;
        }
        return FontInfo.getInstance().highlightColors;
    }

    public List<Integer> getSelectTextFontColors() {
        if (!isWordControl()) {
            return null;
        }
        return FontInfo.getInstance().fontColors;
    }

    /**
     * With a selection, walks leaf views from start to end and returns each distinct non-empty
     * font name once, in document order. Without a selection, returns FontInfo's single current
     * font name, if it has one. Exceptions are logged and the names found so far are returned.
     */
    public List<String> getSelectTextFontNames() {
        ArrayList<String> names = new ArrayList<>();
        if (isWordControl() && isSelectText()) {
            try {
                Word word = (Word) pageRoot.getControl().getView();
                long offset = word.getHighlight().getSelectStart();
                long end = word.getHighlight().getSelectEnd();
                HashSet seen = new HashSet<>();
                // Leaf end offsets drive the jumps, stepping one character when a leaf would not
                // advance; offsets without a leaf also advance by one.
                while (offset < end) {
                    isOffsetInTable(offset);
                    LeafView leaf = getLeafViewFromOffset(offset);
                    if (leaf instanceof LeafView) {
                        CharAttr attr = leaf.charAttr;
                        if (attr != null) {
                            int fontNameId = attr.fontNameId;
                            if (!seen.contains(fontNameId)) {
                                seen.add(fontNameId);
                                String name = FontInfo.getInstance().getFontName(fontNameId);
                                if (name != null && !name.isEmpty()) {
                                    names.add(name);
                                }
                            }
                        }
                        long next = leaf.endOffset;
                        if (next <= offset) {
                            next = offset + 1L;
                        }
                        offset = next;
                        continue;
                    }
                    offset += 1L;
                }
            } catch (Exception e) {
                Log.e("PrintWord", "getSelectTextFontNames error: " + e.getMessage());
            }
            return names;
        }
        int fontNameId = FontInfo.getInstance().fontNameId;
        String name = FontInfo.getInstance().getFontName(fontNameId);
        if (name != null && !name.isEmpty()) {
            names.add(name);
        }
        return names;
    }

    public float getZoom() {
        return listView.getZoom();
    }

    /**
     * Renders the item's page into a bitmap supplied by the control's BitmapSource, on a later
     * pass of the UI thread. If a cursor scroll is pending and the cursor is off screen, it moves
     * the list there and returns without exporting. The highlight is turned off while drawing and
     * back on afterwards. Only runs when MainFrame.exportEnabled is set and the parent is a Word.
     */
    @Override
    public final void exportImage(APageListItem item, Bitmap bitmap) {
        if (!MainFrame.exportEnabled) {
            return;
        }
        if (getControl() != null && getParent() instanceof Word) {
            RenderState renderState = (RenderState) control.getViewState();
            // The pending flag is consumed here, so the move happens once and a later call goes on
            // to export.
            if (renderState.cursorScrollPending) {
                renderState.cursorScrollPending = false;
                int pageIndex = item.getPageIndex();
                AbstractView page = pageRoot.getPageView(pageIndex);
                if (page == null) {
                    return;
                }
                Rectangle rectangle = fillCursorRect(pageIndex, ((Word) getParent()).getHighlight().getSelectStart(),
                        new Rectangle(), false);
                // The cursor rectangle is made page-relative by subtracting the page view's left
                // and top before the visibility test.
                int x = rectangle.x -= page.left;
                int y = rectangle.y -= page.top;
                APageListView listView = this.listView;
                if (!listView.isPointVisible(x, y)) {
                    listView.moveToPoint(rectangle.x, rectangle.y);
                    return;
                }
            }
            post(new Runnable() {
                @Override
                public final void run() {
                    PrintWord word = PrintWord.this;
                    try {
                        BitmapSource source = word.getControl().getBitmapSource();
                        if (source != null) {
                            // The bitmap is requested at the smaller of this view's and the item's
                            // size on each axis; a null bitmap ends the export.
                            int width = Math.min(word.getWidth(), item.getWidth());
                            int height = Math.min(word.getHeight(), item.getHeight());
                            BitmapProvider provider = (BitmapProvider) source;
                            Bitmap target = provider.getBitmap(width, height);
                            if (target == null) {
                                return;
                            }
                            // Highlight painting is turned off so the selection does not appear in
                            // the exported image, and turned back on before the bitmap is handed
                            // over.
                            if (word.getParent() instanceof Word) {
                                ((Word) word.getParent()).getHighlight().setPaintHighlight(false);
                            }
                            // A target of exactly the requested size is drawn at the list zoom.
                            // Any other size is drawn scaled by the factor that fits both
                            // dimensions. Example: a 1000x800 area into a 500x500 bitmap gives
                            // min(0.5, 0.625) = 0.5.
                            if (target.getWidth() == width && target.getHeight() == height) {
                                Canvas canvas = new Canvas(target);
                                // -1 is opaque white as an Android colour int, so the bitmap
                                // starts from a white page.
                                canvas.drawColor(-1);
                                float zoom = word.listView.getZoom();
                                PageView pageView = word.pageRoot.getPageView(item.getPageIndex());
                                if (pageView != null) {
                                    canvas.save();
                                    // The canvas is moved by the page view's scaled origin so the
                                    // page's own coordinates land at the bitmap's corner.
                                    canvas.translate(-pageView.left * zoom, -pageView.top * zoom);
                                    int left = item.getLeft();
                                    int top = item.getTop();
                                    // -(max(left, 0) - left) equals min(left, 0). An item scrolled
                                    // partly off the left or top shifts the drawing by that
                                    // amount, and a positive position adds nothing. Example: left
                                    // -50 gives -50, and left 30 gives 0.
                                    pageView.drawPage(canvas, -(Math.max(left, 0) - left), -(Math.max(top, 0) - top), zoom);
                                    canvas.restore();
                                    canvas.translate(-(Math.max(left, 0) - left), -(Math.max(top, 0) - top));
                                    // The overlay is drawn after restoring the page translation
                                    // and applying only the item shift, so it uses item-relative
                                    // coordinates at the same zoom.
                                    word.control.mainControl.docKit.getOverlayDrawer().draw(canvas, item.getPageIndex(), zoom);
                                }
                            } else {
                                PageView pageView = word.pageRoot.getPageView(item.getPageIndex());
                                if (pageView != null) {
                                    // The scale also multiplies the item origin, so the off-screen
                                    // shift stays in proportion with the smaller bitmap.
                                    float scale = Math.min((float) target.getWidth() / width,
                                            (float) target.getHeight() / height);
                                    float zoom = word.listView.getZoom() * scale;
                                    int left = (int) (item.getLeft() * scale);
                                    int top = (int) (item.getTop() * scale);
                                    Canvas canvas = new Canvas(target);
                                    canvas.save();
                                    canvas.drawColor(-1);
                                    canvas.translate(-pageView.left * zoom, -pageView.top * zoom);
                                    pageView.drawPage(canvas, -(Math.max(left, 0) - left), -(Math.max(top, 0) - top), zoom);
                                    canvas.restore();
                                    canvas.translate(-(Math.max(left, 0) - left), -(Math.max(top, 0) - top));
                                    word.control.mainControl.docKit.getOverlayDrawer().draw(canvas, item.getPageIndex(), zoom);
                                }
                            }
                            if (word.getParent() instanceof Word) {
                                ((Word) word.getParent()).getHighlight().setPaintHighlight(true);
                            }
                            // The finished bitmap goes back to the same provider that supplied it;
                            // exceptions inside the runnable are swallowed.
                            provider.onBitmapReady(target);
                        }
                    } catch (Exception e) {}
                }
            });
        }
    }

    /**
     * Moves the newest record from redoStack to undoStack, refreshes font info, and posts an
     * OperationTask (code 1) with the record unless the record is empty. Does nothing when
     * redoStack is empty or the view is not a Word control.
     */
    public final void redo() {
        SystemClock.uptimeMillis();
        CopyOnWriteArrayList redoStack = this.redoStack;
        if (!redoStack.isEmpty() && isWordControl()) {
            OperationRecord record = (OperationRecord) redoStack.remove(redoStack.size() - 1);
            CopyOnWriteArrayList undoStack = this.undoStack;
            undoStack.add(record);
            short type = record.type;
            redoStack.size();
            undoStack.size();
            updateFontInfo();
            APageListView listView = this.listView;
            if (listView != null && pageRoot != null) {
                int currentIndex = listView.getCurrentIndex();
                int pageCount = pageRoot.getPageCount();
                // If the current index now lies past the last page, it is pulled back to the last
                // page and a RelayoutTask is posted. Example: index 5 with 5 pages becomes 4.
                if (currentIndex >= pageCount && pageCount > 0) {
                    pageCount--;
                    this.listView.setCurrentIndex(pageCount);
                    this.listView.post(new RelayoutTask(this, 4));
                }
            }
            Handler handler = this.handler;
            if (handler != null && !record.isEmpty()) {
                handler.post(new OperationTask(1, this, record));
            }
        }
    }

    @Override
    public final boolean isChangePageEnabled() {
        control.mainControl.frame.getClass();
        return true;
    }

    /**
     * Mirror of redo: moves the newest record from undoStack to redoStack, applies the same
     * page-index clamp, and posts an UndoRunnable with the record unless it is empty.
     */
    public final void undo() {
        SystemClock.uptimeMillis();
        CopyOnWriteArrayList undoStack = this.undoStack;
        if (!undoStack.isEmpty() && isWordControl()) {
            OperationRecord record = (OperationRecord) undoStack.remove(undoStack.size() - 1);
            CopyOnWriteArrayList redoStack = this.redoStack;
            redoStack.add(record);
            short type = record.type;
            redoStack.size();
            undoStack.size();
            updateFontInfo();
            APageListView listView = this.listView;
            if (listView != null && pageRoot != null) {
                int currentIndex = listView.getCurrentIndex();
                int pageCount = pageRoot.getPageCount();
                if (currentIndex >= pageCount && pageCount > 0) {
                    pageCount--;
                    this.listView.setCurrentIndex(pageCount);
                    // The clamp's follow-up only requests a layout, and only while the list is
                    // still attached.
                    this.listView.post(new Runnable() {
                        @Override
                        public final void run() {
                            int state = PrintWord.ZERO_VALUE;
                            PrintWord word = PrintWord.this;
                            if (word.isAttached()) {
                                word.listView.requestLayout();
                                word.getClass();
                            }
                        }
                    });
                }
            }
            Handler handler = this.handler;
            if (handler != null && !record.isEmpty()) {
                handler.post(new UndoRunnable(0, this, record));
            }
        }
    }

    /**
     * Central dispatcher for page-list events identified by eventType. The branches below handle
     * touch, drag, long-press, tap and double-tap events, the formatting, size, alignment, indent
     * and list actions, and undo, redo, save and leaving edit mode. Most paths end by forwarding
     * the event to the MainFrame listener and returning false; without a control they return true,
     * and several branches return early.
     */
    @Override
    public final boolean onEventMethod(View view, MotionEvent event, MotionEvent event1, float velocityX,
            float velocityY, byte eventType, float value) {
        APageListView listView = this.listView;
        EditorControl control = this.control;
        if (control != null) {
            MainFrame frame = control.mainControl.frame;
            if (frame != null) {
                frame.getClass();
            }
        }
        PageRoot pageRoot = this.pageRoot;
        Rect endBounds = endHandleBounds;
        Rect startBounds = startHandleBounds;
        Rectangle endRect = this.endHandle;
        Rectangle startRect = this.startHandle;
        eventBlock: {
            // Type 1 stores the touch point. In select mode on a Word control, it then decides
            // whether the touch grabs the start handle, checked first, or the end handle, using
            // the handle bounds or isHandleHit.
            if (eventType == 1) {
                if (event == null) {
                    return true;
                }
                if (listView == null) {
                    return true;
                }
                this.downX = event.getX();
                downY = event.getY();
                if (listView.isSelectMode()) {
                    if (!isWordControl()) {
                        return true;
                    }
                    float touchX = this.downX;
                    // A coordinate of exactly 0 is treated as no touch, and no handle is grabbed.
                    if (touchX != 0.0F) {
                        float touchY = downY;
                        if (touchY != 0.0F) {
                            int startHit;
                            if (!startBounds.contains((int) touchX, (int) touchY)
                                    && !isHandleHit(this.downX, downY, startRect, true)) {
                                startHit = 0;
                            } else {
                                startHit = 1;
                            }
                            // The end handle is tested only when the start handle missed, so
                            // overlapping handles always grab the start.
                            int endHit = startHit == 0 && (endBounds.contains((int) this.downX, (int) downY)
                                    || isHandleHit(this.downX, downY, endRect, false)) ? 1 : 0;
                            if (startHit != 0) {
                                // dragDx and dragDy record the finger's distance from the start
                                // handle's anchor. The anchor is the rectangle's top when handles
                                // sit below the cursor, and its bottom edge otherwise.
                                dragDx = startRect.x - this.downX;
                                float handleY;
                                float currentY;
                                if (MainFrame.handleBelowCursor) {
                                    handleY = startRect.y;
                                    currentY = downY;
                                } else {
                                    handleY = startRect.y + startRect.height;
                                    currentY = downY;
                                }
                                dragDy = handleY - currentY;
                                this.dragCount++;
                                draggingStart = true;
                                listView.setIsChangeSelectArea(true);
                                if (control != null) {
                                    control.getFrameListener().getClass();
                                }
                                View controlView;
                                Highlight highlight;
                                if (pageRoot != null && pageRoot.getControl() != null
                                        && (controlView = pageRoot.getControl().getView()) instanceof Word) {
                                    highlight = ((Word) controlView).getHighlight();
                                } else {
                                    highlight = null;
                                }
                                if (highlight != null) {
                                    // Snapshots the current highlight and ties startItem and
                                    // endItem to the pages holding its ends, so the drag resolves
                                    // offsets against those pages.
                                    this.selectStart = highlight.getSelectStart();
                                    this.selectEnd = highlight.getSelectEnd();
                                    updateSelectionAnchor(this.selectStart, true);
                                    updateSelectionAnchor(this.selectEnd, false);
                                } else {
                                    this.selectStart = -1L;
                                    this.selectEnd = -1L;
                                }
                            } else if (endHit != 0) {
                                // The signs are reversed from the start case, and the scroll
                                // branch subtracts these values for the end handle, so both
                                // handles end up at finger plus grab distance.
                                dragDx = this.downX - endRect.x;
                                dragDy = downY - endRect.y;
                                this.dragCount++;
                                draggingEnd = true;
                                listView.setIsChangeSelectArea(true);
                                if (control != null) {
                                    control.getFrameListener().getClass();
                                }
                                View controlView;
                                Highlight highlight;
                                if (pageRoot != null && pageRoot.getControl() != null
                                        && (controlView = pageRoot.getControl().getView()) instanceof Word) {
                                    highlight = ((Word) controlView).getHighlight();
                                } else {
                                    highlight = null;
                                }
                                if (highlight != null) {
                                    this.selectStart = highlight.getSelectStart();
                                    this.selectEnd = highlight.getSelectEnd();
                                    updateSelectionAnchor(this.selectStart, true);
                                    updateSelectionAnchor(this.selectEnd, false);
                                    int handleX = startRect.x;
                                    highlight.getSelectEnd();
                                    highlight.getSelectStart();
                                } else {
                                    this.selectStart = -1L;
                                    this.selectEnd = -1L;
                                }
                            }
                        }
                    }
                }
            } else {
                long noDelay = 0L;
                // Type 4 with both events is a scroll. It returns at once while the gesture helper
                // reports a pinch in progress. When the helper reports no touch, a multi-finger
                // gesture first turns selecting off and hides the handles, and the branch returns
                // true.
                if (event != null && event1 != null && eventType == 4) {
                    if (control != null && control.getFrameListener() != null) {
                        control.getFrameListener().getClass();
                    }
                    if (control != null) {
                        MainFrame frame = control.mainControl.frame;
                    }
                    if (listView != null) {
                        PageListGestureHelper gestureHelper = listView.gestureHelper;
                        if (gestureHelper != null ? gestureHelper.scaling : false) {
                            return true;
                        }
                    }
                    if (listView == null) {
                        return true;
                    }
                    PageListGestureHelper touchHelper = listView.gestureHelper;
                    if (touchHelper != null ? !touchHelper.isTouching() : true) {
                        if (event1.getPointerCount() > 1) {
                            listView.setSelecting(false);
                            this.listView.updateSelectionHandles(null, null, selectionPaddingX, selectionPaddingY, false,
                                    false);
                        }
                        return true;
                    }
                    if (!isWordControl()) {
                        return true;
                    }
                    notifySelectionChanged(true);
                    if (((Word) pageRoot.getControl().getView()).getHighlight() == null) {
                        return true;
                    }
                    // Start-handle drag. The finger point is shifted by the grab distance, the
                    // list auto-scrolls toward it, and the offset is resolved against startItem's
                    // page. The fallbacks, in order, are the handle's edge line on that page, a
                    // different page under the point, the saved selectStart, and finally the
                    // highlight start.
                    if (draggingStart) {
                        float x = event1.getX() + dragDx;
                        float y = event1.getY() + dragDy;
                        APageListItem item = findPageItemAt(x, y);
                        if (item != null) {
                            listView.autoScroll(x, y, item);
                        }
                        APageListItem anchor = startItem;
                        if (anchor == null) {
                            anchor = item;
                        }
                        if ((hitOffset = nearestOffsetAt(x, y, anchor)) < 0L) {
                            float edgeY = getSelectionEdgeY(true);
                            if (edgeY >= 0.0F && edgeY != y) {
                                long edgeOffset = nearestOffsetAt(x, edgeY, anchor);
                                if (edgeOffset >= 0L) {
                                    hitOffset = edgeOffset;
                                }
                            }
                        }
                        if (item != null && item != anchor) {
                            long crossOffset = nearestOffsetAt(x, y, item);
                            if (crossOffset >= 0L) {
                                hitOffset = crossOffset;
                            }
                        }
                        if (hitOffset < 0L) {
                            long start = this.selectStart;
                            if (start >= 0L) {
                                hitOffset = start;
                            }
                        }
                        if (hitOffset == -1L) {
                            hitOffset = ((Word) pageRoot.getControl().getView()).getHighlight().getSelectStart();
                        }
                        Highlight highlight = ((Word) pageRoot.getControl().getView()).getHighlight();
                        highlight.getSelectStart();
                        long selectionEnd = highlight.getSelectEnd();
                        // If the start is dragged to or past the selection end, the drag turns
                        // into an end-handle drag anchored at the old end, or at
                        // savedSelectionStart when a saved selection exists, so the handles never
                        // cross.
                        if (hitOffset >= selectionEnd) {
                            if (hasSavedSelection) {
                                long anchorStart = savedSelectionStart;
                                if (anchorStart >= 0L) {
                                    selectionEnd = anchorStart;
                                }
                            }
                            draggingStart = false;
                            draggingEnd = true;
                            dragDx = 0.0F;
                            dragDy = 0.0F;
                            APageListItem anchorItem = startItem;
                            if (anchorItem != null) {
                                this.endItem = anchorItem;
                            }
                            hitOffset = selectionEnd;
                        }
                        // hitParagraph is kept only when its leaf has a style id that the style
                        // manager knows.
                        if (hitOffset >= 0L && (hitParagraph = pageRoot.getDocument().getLeaf(hitOffset)) != null) {
                            ParagraphAttrsHelper helper = ParagraphAttrsHelper.getInstance();
                            ParagraphAttrs attrs = hitParagraph.getAttributes();
                            helper.getClass();
                            int styleId = ParagraphAttrsHelper.getStyleId(attrs);
                            if (styleId >= 0) {
                                if (control.getDocContext().getStyleManager().getStyle(styleId) == null) {
                                    hitParagraph = null;
                                }
                            } else {
                                hitParagraph = null;
                            }
                        }
                    } else if (draggingEnd) {
                        // For an end-handle drag the highlight start stays fixed as the anchor;
                        // only the end moves.
                        hitOffset = ((Word) pageRoot.getControl().getView()).getHighlight().getSelectStart();
                    } else {
                        // With neither handle grabbed, an existing selection that is not flinging
                        // only relayouts, refreshes and forwards the event; otherwise the drag
                        // builds a new selection.
                        if (isSelectText() && !listView.isFlinging()) {
                            listView.requestLayout();
                            setFocusLocation(false);
                            if (control != null) {
                                ((MainFrame) control.getFrameListener()).onEventMethod(view, event, eventType);
                                return false;
                            }
                            return true;
                        }
                        // First scroll event of a new selection. A saved non-empty selection only
                        // needs a start page, taken from the down point or else the current point.
                        // Otherwise the cursor and any selection are cleared and hitOffset is
                        // anchored at the down point, falling back to the current point.
                        if (hitOffset == -1L) {
                            long anchorStart;
                            if (hasSavedSelection && (anchorStart = savedSelectionStart) >= 0L
                                    && savedSelectionEnd > anchorStart) {
                                if ((startItem = findPageItemAt(event.getX(), event.getY())) == null) {
                                    startItem = findPageItemAt(event1.getX(), event1.getY());
                                }
                            } else {
                                startItem = findPageItemAt(event.getX(), event.getY());
                                SelectionManager selection = SelectionManager.getInstance();
                                long cursor = selection.cursorOffset;
                                // The cursor is set to -1 before moveCursor so the caret
                                // disappears while selecting; moveCursor still gets the old
                                // offset.
                                if (cursor != -1L) {
                                    selection.cursorOffset = -1L;
                                    selection.moveCursor(cursor, -1L, true);
                                } else {
                                    selection.moveCursor(-1L, -1L, true);
                                }
                                clearSelection();
                                if ((hitOffset = offsetAtPoint(event.getX(), event.getY(), startItem, false)) == -1L) {
                                    startItem = findPageItemAt(event1.getX(), event1.getY());
                                    hitOffset = offsetAtPoint(event1.getX(), event1.getY(), startItem, false);
                                }
                                if (hitOffset >= 0L && (hitParagraph = pageRoot.getDocument().getLeaf(hitOffset)) != null) {
                                    ParagraphAttrsHelper helper = ParagraphAttrsHelper.getInstance();
                                    ParagraphAttrs attrs = hitParagraph.getAttributes();
                                    helper.getClass();
                                    int styleId = ParagraphAttrsHelper.getStyleId(attrs);
                                    if (styleId >= 0) {
                                        if (control.getDocContext().getStyleManager().getStyle(styleId) == null) {
                                            hitParagraph = null;
                                        }
                                    } else {
                                        hitParagraph = null;
                                    }
                                }
                            }
                        }
                    }
                    // A second finger at this stage stops selecting without touching the
                    // highlight.
                    if (event1.getPointerCount() > 1) {
                        listView.setSelecting(false);
                        return true;
                    }
                    long end;
                    int crossedPage;
                    // The moving end. For a start drag it is the highlight end, with hitOffset
                    // carrying the new start. Otherwise it comes from the finger point, corrected
                    // by the grab distance for an end drag.
                    if (draggingStart) {
                        end = ((Word) pageRoot.getControl().getView()).getHighlight().getSelectEnd();
                        crossedPage = 0;
                    } else {
                        float x = event1.getX();
                        float y = event1.getY();
                        if (draggingEnd) {
                            x = event1.getX() - dragDx;
                            y = event1.getY() - dragDy;
                            this.lastX = x;
                            this.lastY = y;
                        }
                        APageListItem item = findPageItemAt(x, y);
                        listView.autoScroll(x, y, item);
                        if (draggingEnd) {
                            APageListItem anchor = this.endItem;
                            if (anchor == null) {
                                anchor = item;
                            }
                            // End drags resolve against endItem's page first and then its handle
                            // edge line, as the start drag does with startItem.
                            end = nearestOffsetAt(x, y, anchor);
                            if (end < 0L) {
                                float edgeY = getSelectionEdgeY(false);
                                if (edgeY >= 0.0F && edgeY != y) {
                                    long edgeOffset = nearestOffsetAt(x, edgeY, anchor);
                                    if (edgeOffset >= 0L) {
                                        end = edgeOffset;
                                    }
                                }
                            }
                            long crossOffset;
                            // When the finger is over another page, the offset there wins but
                            // stays at least one past the start; crossedPage stops endItem from
                            // being re-derived from the new offset below.
                            if (item != null && item != anchor && (crossOffset = nearestOffsetAt(x, y, item)) >= 0L) {
                                end = Math.max(crossOffset,
                                        ((Word) pageRoot.getControl().getView()).getHighlight().getSelectStart() + 1L);
                                crossedPage = 1;
                            } else {
                                crossedPage = 0;
                            }
                            // With no hit at all, the last known selectEnd is reused, and failing
                            // that the highlight end.
                            if (end < 0L) {
                                long previousEnd = this.selectEnd;
                                if (previousEnd >= 0L) {
                                    end = previousEnd;
                                }
                            }
                        } else {
                            end = offsetAtPoint(x, y, item, false);
                            crossedPage = 0;
                        }
                        if (end == -1L) {
                            end = ((Word) pageRoot.getControl().getView()).getHighlight().getSelectEnd();
                        }
                        // The end never falls to or before the start. Example: start 100 with the
                        // finger over offset 90 gives end 101.
                        if (draggingEnd && end <= ((Word) pageRoot.getControl().getView()).getHighlight().getSelectStart()) {
                            end = ((Word) pageRoot.getControl().getView()).getHighlight().getSelectStart() + 1L;
                        }
                        // Extends a saved selection. A point before it becomes the new start with
                        // the saved end kept; a point at or past the saved end keeps the saved
                        // start; a point inside keeps the saved range. Example with saved 50..80:
                        // point 30 gives 30..80, point 95 gives 50..95, and point 60 gives 50..80.
                        // The saved state is used only once.
                        if (hasSavedSelection && hitOffset == -1L && end >= 0L) {
                            long anchorStart = savedSelectionStart;
                            if (end < anchorStart) {
                                hitOffset = end;
                                end = savedSelectionEnd;
                            } else {
                                long anchorEnd = savedSelectionEnd;
                                if (end >= anchorEnd) {
                                    hitOffset = anchorStart;
                                } else {
                                    hitOffset = anchorStart;
                                    end = anchorEnd;
                                }
                            }
                            hasSavedSelection = false;
                        } else if (hitOffset == -1L || end == -1L) {
                            listView.requestLayout();
                            return true;
                        }
                        if (!draggingEnd) {
                            this.endItem = item;
                        }
                    }
                    if (((Word) pageRoot.getControl().getView()).getHighlight() != null) {
                        // Ends are written in order. When the anchor ends up after the moving end
                        // they are swapped, and startItem and endItem swap with them so each item
                        // stays with its end.
                        if (hitOffset > end) {
                            ((Word) pageRoot.getControl().getView()).getHighlight().setSelectStart(end);
                            ((Word) pageRoot.getControl().getView()).getHighlight().setSelectEnd(hitOffset);
                            APageListItem previousStart = startItem;
                            startItem = this.endItem;
                            this.endItem = previousStart;
                        } else {
                            ((Word) pageRoot.getControl().getView()).getHighlight().setSelectStart(hitOffset);
                            ((Word) pageRoot.getControl().getView()).getHighlight().setSelectEnd(end);
                        }
                        // The new bounds become selectStart and selectEnd. The dragged end's page
                        // item is refreshed, except after a page cross, where endItem was already
                        // chosen.
                        Highlight highlight = ((Word) pageRoot.getControl().getView()).getHighlight();
                        if (highlight != null) {
                            this.selectStart = highlight.getSelectStart();
                            this.selectEnd = highlight.getSelectEnd();
                            if (draggingStart) {
                                updateSelectionAnchor(this.selectStart, true);
                            }
                            if (draggingEnd && crossedPage == 0) {
                                updateSelectionAnchor(this.selectEnd, false);
                            }
                        }
                        listView.requestLayout();
                        if (draggingStart || draggingEnd) {
                            if (control != null) {
                                MainFrame frame = control.mainControl.frame;
                            }
                            setFocusLocation(false);
                        }
                    }
                    event1.getY();
                } else if (eventType == 5) {
                    // The selection test goes through the gesture helper's list and its page
                    // listener, not through this view directly; any missing link counts as no
                    // selection.
                    if (listView != null) {
                        PageListGestureHelper gestureHelper = listView.gestureHelper;
                        APageListView helperListView;
                        FrameLayout host;
                        boolean hasSelection;
                        if (gestureHelper != null && (helperListView = gestureHelper.listView) != null
                                && (host = helperListView.pageListener) != null) {
                            hasSelection = ((PageListListener) host).isSelectText();
                        } else {
                            hasSelection = false;
                        }
                        if (hasSelection) {
                            int startHit = !startBounds.contains((int) this.downX, (int) downY)
                                    && !isHandleHit(this.downX, downY, startRect, true) ? 0 : 1;
                            int endHit = !endBounds.contains((int) this.downX, (int) downY)
                                    && !isHandleHit(this.downX, downY, endRect, false) ? 0 : 1;
                            if (startHit != 0 || endHit != 0) {
                                if (control != null && this.downX != -1.0F && downY != -1.0F) {
                                    control.getFrameListener().getClass();
                                }
                                return false;
                            }
                            if (isPointInSelection(this.downX, downY)) {
                                return false;
                            }
                        }
                    }
                    if (control != null) {
                        control.dismissPopups();
                    }
                    float touchX = this.downX;
                    if (touchX != -1.0F) {
                        float touchY = downY;
                        if (touchY != -1.0F) {
                            try {
                                checkLongPressSetHighLight(touchX, touchY);
                            } catch (Throwable e) {
                                Log.w("PrintWord", "ON_LONG_PRESS reselect error", e);
                            }
                        }
                    }
                    clearSelection();
                    if (control != null && this.downX != -1.0F && downY != -1.0F) {
                        control.getFrameListener().getClass();
                    }
                } else if (eventType == 18) {
                    clearSelection();
                } else if (eventType == 11) {
                    if (canEdit()) {
                        long[] range = getCurrentSelectionRange();
                        if (range != null) {
                            long start = range[0];
                            long end = range[1];
                            applyFormattingWithModelAPI();
                        }
                    }
                } else if (eventType == 20) {
                    if (canEdit()) {
                        long[] range = getCurrentSelectionRange();
                        if (range != null) {
                            long start = range[0];
                            long end = range[1];
                            applyFormattingWithModelAPI();
                        }
                    }
                } else if (eventType == 13) {
                    if (canEdit()) {
                        long[] range = getCurrentSelectionRange();
                        if (range != null) {
                            long start = range[0];
                            long end = range[1];
                            applyFormattingWithModelAPI();
                        }
                    }
                } else if (eventType == 21) {
                    if (canEdit()) {
                        long[] range = getCurrentSelectionRange();
                        if (range != null) {
                            long start = range[0];
                            long end = range[1];
                            applyFormattingWithModelAPI();
                        }
                    }
                } else if (eventType == 14) {
                    if (canEdit()) {
                        FontInfo.getInstance().getClass();
                        FontInfo.getInstance().getClass();
                        ArrayList highlightColors = FontInfo.getInstance().highlightColors;
                        // Type 14 is skipped when FontInfo already holds exactly one highlight
                        // colour and it is -1.
                        if (highlightColors != null && highlightColors.size() == 1
                                && ((Integer) highlightColors.get(0)).intValue() == -1) {
                            return true;
                        }
                        long[] range = getCurrentSelectionRange();
                        if (range != null) {
                            long start = range[0];
                            long end = range[1];
                            applyFormattingWithModelAPI();
                        }
                    }
                } else if (eventType == 23) {
                    if (canEdit()) {
                        long[] range = getCurrentSelectionRange();
                        if (range != null) {
                            long start = range[0];
                            long end = range[1];
                            applyFormattingWithModelAPI();
                        }
                    }
                } else if (eventType == 24) {
                    if (canEdit()) {
                        long[] range = getCurrentSelectionRange();
                        if (range != null) {
                            long start = range[0];
                            long end = range[1];
                            applyFormattingWithModelAPI();
                        }
                    }
                } else if (eventType == 25) {
                    if (canEdit()) {
                        long[] range = getCurrentSelectionRange();
                        if (range != null) {
                            long start = range[0];
                            long end = range[1];
                            applyFormattingWithModelAPI();
                        }
                    }
                } else if (eventType == 26) {
                    if (canEdit()) {
                        long[] range = getCurrentSelectionRange();
                        if (range != null) {
                            long start = range[0];
                            long end = range[1];
                            applyFormattingWithModelAPI();
                        }
                    }
                } else if (eventType == 27) {
                    if (canEdit()) {
                        Throwable error;
                        // Type 27 accepts values from 1 to 1638, the same bounds adjustFontSize
                        // uses. Outside them it notifies the listener and returns false. Inside
                        // them it returns false when the selection, with the document end trimmed,
                        // still has a start before its end.
                        if (!(value < 1.0F) && !(value > 1638.0F)) {
                            try {
                                if (control != null && ((Word) control.getView()).getHighlight() != null) {
                                    long start = ((Word) control.getView()).getHighlight().getSelectStart();
                                    long end = ((Word) control.getView()).getHighlight().getSelectEnd();
                                    if ((end == pageRoot.getDocument().getEndOffset() && end > 0L ? end - 1L : end) > start) {
                                        return false;
                                    }
                                }
                            } catch (Throwable e) {
                                error = e;
                            }
                        } else {
                            try {
                                if (control != null) {
                                    control.getFrameListener().getClass();
                                }
                                return false;
                            } catch (Throwable e) {
                                error = e;
                            }
                        }
                    }
                } else if (eventType == 28) {
                    if (canEdit()) {
                        // Type 28 steps the text size; value 1 grows it and any other value
                        // shrinks it.
                        adjustTextSize((int) value);
                    }
                } else if (eventType == 29) {
                    if (canEdit()) {
                        try {
                            // Type 29 returns false without formatting when value is negative, and
                            // notifies the listener either way.
                            if (value < 0.0F) {
                                if (control != null) {
                                    control.getFrameListener().getClass();
                                }
                                return false;
                            }
                            long[] range = getCurrentSelectionRange();
                            if (range != null) {
                                long start = range[0];
                                long end = range[1];
                                applyFormattingWithModelAPI();
                            }
                            if (control != null) {
                                control.getFrameListener().getClass();
                            }
                        } catch (Exception e) {
                            Log.e("PrintWord", "ON_TEXT_FONT: failed to set font", e);
                            if (control != null) {
                                FrameListener listener = control.getFrameListener();
                                e.getMessage();
                                listener.getClass();
                            }
                        }
                    }
                } else if (eventType == 30) {
                    if (canEdit()) {
                        ArrayList fontColors = FontInfo.getInstance().fontColors;
                        // Type 30 is skipped when the selection has exactly one font colour and it
                        // equals value.
                        if (fontColors != null && fontColors.size() == 1
                                && ((Integer) fontColors.get(0)).intValue() == (int) value) {
                            return true;
                        }
                        long[] range = getCurrentSelectionRange();
                        if (range != null) {
                            long start = range[0];
                            long end = range[1];
                            applyFormattingWithModelAPI();
                        }
                    }
                } else if (eventType == 31) {
                    // Type 31 applies the alignment only when it differs from the one shared by
                    // the selection or the cursor paragraph, so pressing the active alignment
                    // again does nothing.
                    if (canEdit() && checkParaAlignState() != value) {
                        handleParagraphAlignment((int) value);
                    }
                } else if (eventType == 32) {
                    if (canEdit()) {
                        handleParagraphIndent(true);
                    }
                } else if (eventType == 33) {
                    if (canEdit()) {
                        handleParagraphIndent(false);
                    }
                } else if (eventType == 34) {
                    if (canEdit()) {
                        // Type 34 toggles bullets: when the selection is already all in unordered
                        // lists (state 0) the list is removed, otherwise list type 1 is applied.
                        // Type 35 does the same for numbering with state 1 and list type 2, and
                        // type 36 always removes.
                        if (checkParaListState() == 0) {
                            handleParagraphList(0);
                        } else {
                            handleParagraphList(1);
                        }
                    }
                } else if (eventType == 35) {
                    if (canEdit()) {
                        if (checkParaListState() == 1) {
                            handleParagraphList(0);
                        } else {
                            handleParagraphList(2);
                        }
                    }
                } else if (eventType == 36) {
                    if (canEdit()) {
                        handleParagraphList(0);
                    }
                } else if (eventType == 12) {
                    // Type 12 hides the cursor and, for a Word control, resets the pending font
                    // values, SelectionManager's inclusive-end mode, the selection and both
                    // history stacks before refreshing font info.
                    setCursorOffset(-1L, false);
                    if (isWordControl()) {
                        CopyOnWriteArrayList undoStack = this.undoStack;
                        String message = "exitEditOper UNDO ALL OPERATIONS: saveBeanList.size = " + undoStack.size();
                        Set<String> traceTags = Trace.tags;
                        Log.d("PrintWord", message);
                        if (control != null) {
                            MainFrame frame = control.mainControl.frame;
                            if (frame != null) {
                                frame.getClass();
                            }
                        }
                        FontInfo fontInfo = FontInfo.getInstance();
                        fontInfo.hasPendingFontSize = false;
                        fontInfo.fontNameId = -1;
                        fontInfo.pendingFontSize = -1.0F;
                        SelectionManager.getInstance().inclusiveEnd = false;
                        clearSelection();
                        FontInfo.getInstance().hasPendingFontSize = false;
                        undoStack.clear();
                        CopyOnWriteArrayList redoStack = this.redoStack;
                        redoStack.clear();
                        redoStack.size();
                        undoStack.size();
                        updateFontInfo();
                    }
                } else if (eventType == 16) {
                    undo();
                } else if (eventType == 17) {
                    redo();
                } else if (eventType == 15) {
                    saveEdit();
                } else if (eventType == 19) {
                    // Type 19 settles a handle drag. The end handle is re-resolved from the last
                    // drag point, or the down point when none was recorded, and accepted only when
                    // it is past the start and, if the point is in the top half of the list, not
                    // beyond the current end. The start handle is re-resolved from the down point
                    // and accepted only before the end.
                    if (draggingStart || draggingEnd) {
                        if (this.downX != 0.0F && downY != 0.0F && isWordControl()
                                && pageRoot.getControl().getView() instanceof Word) {
                            Highlight highlight = ((Word) pageRoot.getControl().getView()).getHighlight();
                            if (highlight != null) {
                                if (draggingEnd) {
                                    float x = this.lastX;
                                    if (!(x >= 0.0F)) {
                                        x = this.downX;
                                    }
                                    float y = this.lastY;
                                    if (!(y >= 0.0F)) {
                                        y = downY;
                                    }
                                    APageListItem item = findPageItemAt(x, y);
                                    APageListItem anchor = this.endItem;
                                    if (anchor == null) {
                                        anchor = item;
                                    }
                                    long end = nearestOffsetAt(x, y, anchor);
                                    if (item != null && anchor != null && item != anchor) {
                                        long crossOffset = nearestOffsetAt(x, y, item);
                                        if (crossOffset >= 0L) {
                                            end = Math.max(crossOffset, highlight.getSelectStart() + 1L);
                                        }
                                    }
                                    if (end < 0L) {
                                        end = this.selectEnd;
                                    }
                                    // Example: in a 1000-pixel list a point at y 300 is in the top
                                    // half, so the end may only shrink; at y 700 it may also grow.
                                    int inTopHalf = y >= 0.0F && y < listView.getHeight() / 2.0F ? 1 : 0;
                                    if (end >= 0L && end > highlight.getSelectStart()
                                            && (inTopHalf == 0 || end <= highlight.getSelectEnd())) {
                                        highlight.setSelectEnd(end);
                                        this.selectEnd = end;
                                        listView.requestLayout();
                                    }
                                } else if (draggingStart) {
                                    APageListItem item = findPageItemAt(this.downX, downY);
                                    APageListItem anchor = item == null ? startItem : item;
                                    long start = nearestOffsetAt(this.downX, downY, anchor);
                                    if (start < 0L) {
                                        start = this.selectStart;
                                    }
                                    if (start >= 0L && start < highlight.getSelectEnd()) {
                                        highlight.setSelectStart(start);
                                        this.selectStart = start;
                                        updateSelectionAnchor(start, true);
                                        listView.requestLayout();
                                    }
                                }
                            }
                        }
                        setFocusLocation(false);
                    }
                } else {
                    Handler handler = this.handler;
                    // Type 3 with ACTION_UP (action 1) and no fling or pinch. A tap within 300 ms
                    // of the last double tap is swallowed. Otherwise message 1019 carrying the
                    // point is sent after 150 ms, so a double tap arriving first can cancel it.
                    if (eventType == 3 && event != null && event.getAction() == 1 && !listView.isFlinging()) {
                        PageListGestureHelper gestureHelper = listView.gestureHelper;
                        if (gestureHelper != null ? !gestureHelper.scaling : true) {
                            long now = System.currentTimeMillis();
                            long lastTap = lastTapTime;
                            if (lastTap > 0L && now - lastTap < 300L) {
                                handler.removeMessages(1019);
                                return true;
                            }
                            handler.removeMessages(1019);
                            handler.sendMessageDelayed(handler.obtainMessage(1019, new float[]{event.getX(), event.getY()}),
                                    150L);
                            break eventBlock;
                        }
                    }
                    // Type 8 cancels the pending single tap and records the time. With step zoom
                    // it runs doubleTapZoom. In edit mode it dismisses popups and reselects at the
                    // down point. Otherwise it animates through the fit zoom, twice it and three
                    // times it.
                    if (eventType == 8) {
                        handler.hasMessages(1019);
                        handler.removeMessages(1019);
                        lastTapTime = System.currentTimeMillis();
                        if (MainFrame.stepDoubleTapZoom) {
                            doubleTapZoom((int) this.downX, (int) downY);
                        } else {
                            if (listView == null) {
                                return true;
                            }
                            if (listView.isEditMode()) {
                                control.getFrameListener().getClass();
                                if (control != null) {
                                    control.dismissPopups();
                                }
                                checkLongPressSetHighLight(this.downX, downY);
                                return true;
                            }
                            float targetZoom;
                            if (listView.isHorizontal()) {
                                targetZoom = listView.getFitZoom(0);
                            } else {
                                targetZoom = listView.getFitZoom(1);
                            }
                            float zoom = listView.getZoom();
                            float doubleZoom = 2.0F * targetZoom;
                            float tripleZoom = 3.0F * targetZoom;
                            // Example with fit 0.5: zoom 0.5 goes to 1.0, 1.0 to 1.5, 1.5 back to
                            // 0.5, 0.7 to 1.0, and 1.2 to 1.5. A zoom below fit, or at three times
                            // fit, returns to fit.
                            if (!(Math.abs(targetZoom - zoom) < 0.001)) {
                                if (!(Math.abs(doubleZoom - zoom) < 0.001)) {
                                    if (!(Math.abs(tripleZoom - zoom) < 0.001) && !(zoom < targetZoom)) {
                                        if (zoom > targetZoom && zoom < doubleZoom) {
                                            targetZoom = doubleZoom;
                                        } else {
                                            targetZoom = tripleZoom;
                                        }
                                    }
                                } else {
                                    targetZoom = tripleZoom;
                                }
                            } else {
                                targetZoom = doubleZoom;
                            }
                            listView.animateZoomTo(targetZoom, (int) this.downX, (int) downY);
                        }
                    } else if (event != null && event.getAction() == 1) {
                        int dragCount = this.dragCount;
                        handler.postDelayed(new TapRunnable(this, dragCount, 0),
                                handler.hasMessages(1019) ? 160L : noDelay);
                    }
                }
            }
        }
        // Paths that reach here forward the event to the MainFrame listener and return false;
        // without a control they return true.
        if (control != null) {
            ((MainFrame) control.getFrameListener()).onEventMethod(view, event, eventType);
            return false;
        }
        return true;
    }

    /**
     * Queues FocusSelectionRunnable after 16, 80 or 200 ms for attempts 0, 1 and 2; attempts above
     * 2 are not posted.
     */
    public final void postFocusSelection(int startPage, int endPage, int attempt, String source) {
        Handler handler = this.handler;
        if (handler == null) {
            return;
        }
        if (attempt > 2) {
            return;
        }
        long delay = attempt == 0 ? 16L : attempt == 1 ? 80L : 200L;
        handler.postDelayed(new FocusSelectionRunnable(this, startPage, endPage, attempt, source), delay);
    }

    @Override
    public final boolean isZoomEnabled() {
        control.mainControl.frame.getClass();
        return true;
    }

    /**
     * Cursor position relative to the page view's origin, clamped at 0 on both axes. Example:
     * cursor x 130 with page left 100 gives 30, and x 90 gives 0. Null when the page view is not
     * loaded.
     */
    public final int[] getCursorPagePoint(int pageIndex, long offset) {
        AbstractView page = pageRoot.getPageView(pageIndex);
        if (page == null) {
            return null;
        }
        Rectangle rectangle = fillCursorRect(pageIndex, offset, new Rectangle(), false);
        if (rectangle == null) {
            return null;
        }
        return new int[]{Math.max(0, (int) ((double) rectangle.x - page.left)),
                Math.max(0, (int) ((double) rectangle.y - page.top))};
    }

    @Override
    public final void updateStatus() {
        control.actionEvent(20, null);
    }

    public final void safeScrollToPage(int pageIndex, String source) {
        APageListView listView = this.listView;
        if (listView == null) {
            return;
        }
        // scrollToPage takes a 1-based number, so index 0 becomes page 1. A failure is logged with
        // the source tag instead of being thrown.
        int pageNumber = pageIndex + 1;
        try {
            listView.scrollToPage(pageNumber);
        } catch (Throwable e) {
            Log.w("PrintWord",
                    new StringBuilder("safeScrollToPage: scrollToPage failed, from=").append(source).append(", page=")
                            .append(pageIndex + 1).toString(),
                    e);
        }
    }

    /**
     * Size of the laid-out page, or before layout the first section's page width and height scaled
     * by AppConfig.pixelScale. Returns the shared tempRect, overwritten by every call; an empty
     * rect means the section could not be read.
     */
    @Override
    public final Rect getPageSize(int pageIndex) {
        PageRoot pageRoot = this.pageRoot;
        AbstractView page = pageRoot.getPageView(pageIndex);
        Rect rect = this.tempRect;
        if (page != null) {
            rect.set(0, 0, page.width, page.height);
        } else {
            try {
                ParagraphAttrs attrs = pageRoot.documentHolder.getDocument().getSection(0L).getAttributes();
                ParagraphAttrsHelper.INSTANCE.getClass();
                float pageWidth = ParagraphAttrsHelper.getPageWidth(attrs);
                float scale = AppConfig.pixelScale;
                rect.set(0, 0, (int) (pageWidth * scale), (int) (ParagraphAttrsHelper.getPageHeight(attrs) * scale));
            } catch (Exception e) {
                e.printStackTrace();
                rect.setEmpty();
            }
        }
        return rect;
    }

    /**
     * Posts the save-start task, then refuses right-to-left documents and heap use above 85% of
     * the maximum, posting a notice for each. Example: 450 MB used out of 512 MB is about 0.88, so
     * the memory warning is posted.
     */
    public final void saveEdit() {
        SaveStartTask startTask = new SaveStartTask(this, 3);
        Handler handler = this.handler;
        handler.post(startTask);
        if (AppConfig.isRtl) {
            Trace.log("PrintWord", "saveedit-rtl", "saveEdit Not Support Save Rtl Doc");
            handler.post(new RtlNoticeTask(this, 2));
            return;
        }
        float memoryUsageRatio = getMemoryUsageRatio();
        if (memoryUsageRatio > 0.85F) {
            Trace.log("PrintWord", "saveedit-lowmem", "saveEdit: Not enough memory to save");
            handler.post(new MemoryWarningRunnable(this, memoryUsageRatio));
            return;
        }
        Trace.log("PrintWord", "saveedit-no-module", "saveEdit: edit module not available, skipping save");
    }

    @Override
    public final boolean isFitWidthOnly() {
        control.mainControl.frame.getClass();
        return false;
    }

    /**
     * Brings the cursor at offset into view for text entry. With the page's item and view loaded,
     * it switches the current page when needed, finds the cursor's page point, and scrolls when
     * that point's screen y is off screen or below the middle. It stores the point and offset for
     * later zoom handling and attaches the insets listener once. If the page is not loaded, it
     * loads it and retries.
     */
    public final void scaleToCursorForIme(long offset) {
        APageListView listView = this.listView;
        if (listView != null) {
            PageRoot pageRoot = this.pageRoot;
            if (pageRoot != null) {
                if (offset < 0L) {
                    return;
                }
                int pageIndex = findPageIndex(offset);
                if (pageIndex < 0) {
                    return;
                }
                View pageItem = listView.getPageItem(pageIndex);
                AbstractView page = pageRoot.getPageView(pageIndex);
                Handler handler = this.handler;
                if (pageItem != null && page != null) {
                    if (pageIndex != listView.getCurrentIndex()) {
                        listView.setCurrentIndex(pageIndex);
                    }
                    Rectangle rectangle = fillCursorRect(pageIndex, offset, new Rectangle(), false);
                    if (rectangle == null) {
                        return;
                    }
                    // A zero-height cursor rectangle, for example at a line end, is replaced by
                    // the previous character's rectangle when that one has height.
                    if (rectangle.height <= 0.0) {
                        Rectangle previousRect = fillCursorRect(pageIndex, offset, new Rectangle(), true);
                        if (previousRect != null && previousRect.height > 0.0) {
                            rectangle = previousRect;
                        }
                    }
                    int x = (int) ((double) rectangle.x - page.left);
                    // The target y is moved 40 page units below the cursor top before clamping
                    // both coordinates at 0.
                    int y = (int) ((double) rectangle.y - page.top) + 40;
                    int notBelowMiddle = 0;
                    if (x < 0) {
                        x = 0;
                    }
                    if (y < 0) {
                        y = 0;
                    }
                    float zoom = listView.getZoom();
                    int measuredHeight = listView.getMeasuredHeight();
                    float screenY = y * zoom + pageItem.getTop();
                    // Example: zoom 1.5, y 800 and item top -200 give screen y 1000. In an
                    // 1800-pixel list that is past 900, so the list scrolls and ImeScrollRunnable
                    // runs 1.5 s later.
                    if ((!(screenY < 0.0F) && !(screenY > measuredHeight) ? 0 : 1) != 0
                            || (screenY > measuredHeight * 0.5F ? 1 : notBelowMiddle) != 0) {
                        listView.setImeAdjustingLayout(true);
                        listView.scrollToPosition(x, y);
                        if (handler != null) {
                            handler.postDelayed(new ImeScrollRunnable(this, 7), 1500L);
                        }
                    }
                    float currentZoom = listView.getZoom();
                    imeScrollX = x;
                    imeScrollY = y;
                    imeOffset = offset;
                    // The listener is created with the zoom at this moment and attached through
                    // I_2 only the first time.
                    if (!insetsListenerInstalled) {
                        ImeInsetsListener insetsListener = new ImeInsetsListener(this, currentZoom);
                        WeakHashMap<View, O_2> animators = I_2.a;
                        I_2.d_2.l(listView, insetsListener);
                        insetsListenerInstalled = true;
                    }
                    return;
                }
                // The page is not loaded yet. It is requested, and a runnable checks 200 ms later
                // whether the item and page view exist, calling this method again when they do.
                listView.loadPage(pageIndex);
                if (handler != null) {
                    handler.postDelayed(new Runnable() {
                        // retryCount lives on the anonymous runnable, so reposting the same
                        // instance keeps the count. Three retries at 150 ms after the first 200 ms
                        // check give up about 650 ms after the load request.
                        public int retryCount = 0;

                        @Override
                        public final void run() {
                            int state = PrintWord.ZERO_VALUE;
                            PrintWord word = PrintWord.this;
                            if (!word.isAttached()) {
                                return;
                            }
                            APageListView currentListView = word.listView;
                            int index = pageIndex;
                            APageListItem item = currentListView != null ? currentListView.getPageItem(index) : null;
                            PageRoot currentRoot = word.pageRoot;
                            PageView pageView = currentRoot != null ? currentRoot.getPageView(index) : null;
                            if (item != null && pageView != null) {
                                Log.d("TAG_136",
                                        "scaleToCursorForIme: \u9875\u9762\u8df3\u8f6c\u5b8c\u6210\uff0c\u91cd\u65b0\u6267\u884c\u5b9a\u4f4d");
                                word.scaleToCursorForIme(offset);
                            } else {
                                int retries = retryCount;
                                if (retries < 3) {
                                    retries++;
                                    retryCount = retries;
                                    Log.d("TAG_136",
                                            "scaleToCursorForIme: \u7b49\u5f85\u9875\u9762\u52a0\u8f7d\uff0c\u91cd\u8bd5 "
                                            + retryCount + "/3");
                                    Handler retryHandler = word.handler;
                                    if (retryHandler != null) {
                                        retryHandler.postDelayed(this, 150L);
                                    }
                                } else {
                                    Log.w("TAG_136",
                                            "scaleToCursorForIme: \u9875\u9762\u52a0\u8f7d\u8d85\u65f6\uff0c\u653e\u5f03\u5b9a\u4f4d");
                                }
                            }
                        }
                    }, 200L);
                }
            }
        }
    }

    /**
     * Invalidates the list when the highlight bounds changed since the last call, then posts
     * CursorRedrawRunnable after 16 ms when a selection with both page anchors exists. Without a
     * selection only the frame is touched when notify is set. Requires listView, handler and
     * attachment; otherwise does nothing.
     */
    public final void scheduleSelectionRedraw(boolean scrollVisible, boolean notify) {
        View listView = this.listView;
        if (listView == null) {
            return;
        }
        Handler handler = this.handler;
        if (handler == null) {
            return;
        }
        if (!isAttached()) {
            return;
        }
        EditorControl control = this.control;
        PageRoot pageRoot = this.pageRoot;
        if (pageRoot != null && pageRoot.getControl() != null && pageRoot.getControl().getView() != null
                && pageRoot.getControl().getView() instanceof Word) {
            Highlight highlight = ((Word) pageRoot.getControl().getView()).getHighlight();
            if (highlight != null && highlight.isSelectText()) {
                long start = highlight.getSelectStart();
                long end = highlight.getSelectEnd();
                if (start != lastHighStart || end != lastHighEnd) {
                    lastHighStart = start;
                    lastHighEnd = end;
                    listView.invalidate();
                }
            }
            if (highlight != null && highlight.isSelectText() && startItem != null && endItem != null) {
                handler.postDelayed(new CursorRedrawRunnable(this, highlight, notify, scrollVisible), 16L);
            } else if (notify && control != null) {
                MainFrame frame = control.mainControl.frame;
                if (frame != null) {
                    frame.getClass();
                }
            }
        } else if (notify && control != null) {
            MainFrame frame = control.mainControl.frame;
            if (frame != null) {
                frame.getClass();
            }
        }
    }

    /**
     * Animates the list zoom from fromZoom, or the current zoom when that is 0 or less, to toZoom
     * about a pivot. When the cursor lies on a loaded page, the pivot becomes its screen position,
     * and a pending scroll y overrides the vertical pivot once. A change under 0.001 is applied at
     * once. Otherwise handles are hidden, a running animation is cancelled, a hardware layer is
     * used during the animation, and a decelerating animator starts.
     */
    public final void animateZoom(float fromZoom, float toZoom, int pivotX, int pivotY) {
        APageListView listView = this.listView;
        if (listView == null) {
            return;
        }
        if (fromZoom <= 0.0F) {
            fromZoom = listView.getZoom();
        }
        long cursor = SelectionManager.getInstance().cursorOffset;
        PageRoot pageRoot = this.pageRoot;
        boolean cursorPlaced;
        if (cursor >= 0L && pageRoot != null) {
            int pageIndex = findPageIndex(cursor);
            if (pageIndex >= 0) {
                AbstractView page = pageRoot.getPageView(pageIndex);
                View pageItem = listView.getPageItem(pageIndex);
                if (page != null && pageItem != null) {
                    Rectangle rectangle = fillCursorRect(pageIndex, cursor, new Rectangle(), false);
                    Rectangle cursorRect;
                    // The previous-character rectangle is used only when the direct rectangle has
                    // zero height and the fallback has positive height.
                    if (rectangle == null || !(rectangle.height <= 0.0)
                            || (cursorRect = fillCursorRect(pageIndex, cursor, new Rectangle(), true)) == null
                            || !(cursorRect.height > 0.0)) {
                        cursorRect = rectangle;
                    }
                    if (cursorRect != null) {
                        int x = (int) ((double) cursorRect.x - page.left);
                        int y = (int) ((double) cursorRect.y - page.top);
                        int clampedX = x < 0 ? 0 : x;
                        int clampedY = y < 0 ? 0 : y;
                        float zoom = Math.max(listView.getZoom(), 0.0001F);
                        // Example: cursor page point (100, 400) at zoom 2 with the item at (20,
                        // -300) gives the pivot (220, 500).
                        pivotX = (int) (clampedX * zoom) + pageItem.getLeft();
                        pivotY = (int) (clampedY * zoom) + pageItem.getTop();
                        cursorPlaced = true;
                    } else {
                        cursorPlaced = false;
                    }
                } else {
                    cursorPlaced = false;
                }
            } else {
                cursorPlaced = false;
            }
        } else {
            cursorPlaced = false;
        }
        int scrollY = pendingScrollY;
        if (scrollY != Integer.MIN_VALUE) {
            pendingScrollY = Integer.MIN_VALUE;
            pivotY = scrollY;
            cursorPlaced = true;
        }
        if (Math.abs(toZoom - fromZoom) < 0.001F) {
            // No real change: the zoom is applied at once, and unless the pivot already follows
            // the cursor, the cursor, or imeOffset when there is none, is scrolled into view.
            listView.applyZoom(true, pivotX, toZoom, pivotY);
            long offset = SelectionManager.getInstance().cursorOffset;
            if (offset < 0L) {
                offset = imeOffset;
            }
            if (offset >= 0L) {
                int pageIndex = findPageIndex(offset);
                if (pageIndex >= 0) {
                    APageListItem item = listView.getPageItem(pageIndex);
                    if (item != null && !cursorPlaced) {
                        scrollCursorIntoView(item, offset);
                    }
                }
            }
            return;
        }
        this.listView.updateSelectionHandles(null, null, 0, 0, false, false);
        if (isWordControl()) {
            Highlight highlight = ((Word) pageRoot.getControl().getView()).getHighlight();
            if (highlight != null) {
                highlight.redraw();
            }
        }
        ValueAnimator animator = zoomAnimator;
        if (animator != null) {
            // Cancelling the old animator runs its cancel handler, which restores its layer type
            // before this call saves the current one.
            animator.cancel();
            zoomAnimator = null;
        }
        // Layer type 2 is View.LAYER_TYPE_HARDWARE. The previous type is saved so the end and
        // cancel handlers can restore it; if the list already used type 2, nothing is restored.
        if (listView.getLayerType() != 2) {
            layerTypeBackup = listView.getLayerType();
            listView.setLayerType(2, null);
            layerTypeChanged = true;
        } else {
            layerTypeChanged = false;
        }
        lastAnimatedZoom = -1.0F;
        ValueAnimator newAnimator = ValueAnimator.ofFloat(fromZoom, toZoom);
        newAnimator.setInterpolator(new DecelerateInterpolator());
        // 180 ms normally and 280 ms while imeShowing is set; ZoomUpdateListener applies each
        // frame's value about the chosen pivot.
        newAnimator.setDuration(imeShowing ? 280L : 180L);
        newAnimator.addUpdateListener(new ZoomUpdateListener(this, pivotX, pivotY));
        boolean cursorWasPlaced = cursorPlaced;
        // Both the end and cancel handlers restore the layer type, clear zoomAnimator and redraw
        // the cursor; only the end handler also repositions the view.
        newAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationCancel(Animator animator) {
                PrintWord word = PrintWord.this;
                View wordListView = word.listView;
                if (wordListView == null) {
                    return;
                }
                if (word.layerTypeChanged) {
                    wordListView.setLayerType(word.layerTypeBackup, null);
                    word.layerTypeChanged = false;
                }
                word.zoomAnimator = null;
                word.updateTriggerCursorRedraw(SelectionManager.getInstance().cursorOffset);
            }

            @Override
            public final void onAnimationEnd(Animator animator) {
                PrintWord word = PrintWord.this;
                View wordListView = word.listView;
                if (wordListView == null) {
                    return;
                }
                if (word.layerTypeChanged) {
                    wordListView.setLayerType(word.layerTypeBackup, null);
                    word.layerTypeChanged = false;
                }
                word.zoomAnimator = null;
                long offset = SelectionManager.getInstance().cursorOffset;
                if (offset < 0L) {
                    offset = word.imeOffset;
                    if (offset < 0L) {
                        return;
                    }
                }
                int pageIndex = word.findPageIndex(offset);
                if (pageIndex < 0) {
                    return;
                }
                APageListItem item = word.listView.getPageItem(pageIndex);
                if (item == null) {
                    return;
                }
                // While imeShowing is set and the U_2 lookup gives a positive imeHeight, the
                // cursor is kept between 60% and 88% of the visible height. Outside that band the
                // list scrolls so the cursor lands at 73%, with the page top kept at most 20% of
                // the visible height down, or 0 when noTopMargin is set. A non-positive imeHeight
                // falls back to scrollCursorIntoView.
                if (word.imeShowing) {
                    APageListView pageListView = word.listView;
                    if (pageListView != null && word.pageRoot != null && offset >= 0L) {
                        WeakHashMap<View, O_2> animators = I_2.a;
                        U_2 insets = I_2.e_2.a(pageListView);
                        U_2.j_2 insetsImpl;
                        int imeHeight;
                        if (insets != null && (insetsImpl = insets.a).p(8)) {
                            imeHeight = insetsImpl.f(8).d;
                        } else {
                            imeHeight = 0;
                        }
                        if (imeHeight <= 0) {
                            word.scrollCursorIntoView(item, offset);
                        } else {
                            int[] location = new int[2];
                            pageListView.getLocationInWindow(location);
                            int windowY = location[1];
                            int visibleHeight = Math.min(pageListView.getRootView().getHeight() - imeHeight - windowY,
                                    pageListView.getHeight());
                            // The visible height is the root height minus imeHeight minus the
                            // list's window y, capped by the list height; a non-positive result
                            // uses the list height, and the result is never below 120.
                            int available = Math.max(visibleHeight <= 0 ? pageListView.getHeight() : visibleHeight, 120);
                            int[] point = word.getCursorPagePoint(item.getPageIndex(), offset);
                            if (point != null) {
                                int cursorY = point[1];
                                float zoom = Math.max(pageListView.getZoom(), 0.0001F);
                                float itemTop = item.getTop();
                                float scaledY = cursorY * zoom;
                                float screenY = itemTop + scaledY;
                                int lowerBound = available * 60 / 100;
                                int upperBound = available * 88 / 100;
                                int targetY = available * 73 / 100;
                                // Example: visible height 1000, cursor page y 200 at zoom 2 and
                                // item top 0 give screen y 400, above the 600..880 band. The
                                // desired top 730 - 400 = 330 is capped at 200, so the list
                                // scrolls by 200 over 400 ms.
                                if (!(screenY >= lowerBound) || !(screenY <= upperBound)) {
                                    int desiredTop = (int) (targetY - scaledY);
                                    int maxTop;
                                    if (word.noTopMargin) {
                                        maxTop = 0;
                                    } else {
                                        maxTop = available * 20 / 100;
                                    }
                                    int delta = (desiredTop > maxTop ? maxTop : desiredTop) - item.getTop();
                                    if (delta != 0) {
                                        // The scroll takes 0.7 ms per pixel and at least 400 ms;
                                        // imeScrolling stays set until imeScrollEndRunnable runs
                                        // 100 ms after that.
                                        int duration = Math.max(400, (int) (Math.abs(delta) * 0.7F));
                                        Handler handler = word.handler;
                                        if (handler != null) {
                                            word.imeScrolling = true;
                                            Runnable runnable = word.imeScrollEndRunnable;
                                            handler.removeCallbacks(runnable);
                                            handler.postDelayed(runnable, duration + 100);
                                        }
                                        PageListGestureHelper gestureHelper = pageListView.gestureHelper;
                                        if (gestureHelper != null) {
                                            Scroller scroller = gestureHelper.scroller;
                                            if (scroller != null && gestureHelper.listView != null) {
                                                gestureHelper.scrollY = 0;
                                                gestureHelper.scrollX = 0;
                                                scroller.startScroll(0, 0, 0, delta, duration);
                                                gestureHelper.startScrolling();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else if (!cursorWasPlaced) {
                    // Without the keyboard, the cursor is scrolled into view only when the pivot
                    // did not already follow it.
                    word.scrollCursorIntoView(item, offset);
                }
                EditorControl control = word.control;
                if (control != null) {
                    MainFrame frame = control.mainControl.frame;
                    if (frame != null) {
                        frame.getClass();
                    }
                }
                word.updateTriggerCursorRedraw(SelectionManager.getInstance().cursorOffset);
            }
        });
        // Stored before start so a later animateZoom or updateTriggerCursorRedraw sees it while it
        // runs.
        zoomAnimator = newAnimator;
        newAnimator.start();
    }

    public final void applyFormattingWithModelAPI() {
        try {
            Log.w("PrintWord", "applyFormattingWithModelAPI: edit module not available");
            return;
        } catch (Exception e) {
            Log.e("PrintWord", "applyFormattingWithModelAPI: ERROR", e);
            return;
        }
    }

    /**
     * Moves SelectionManager's cursor and calls moveCursor with the old and new offsets. A move to
     * a non-negative offset rescans font info from the character before it. Setting the same
     * offset again only calls moveCursor when notify is true.
     */
    public final void setCursorOffset(long offset, boolean notify) {
        SelectionManager selection = SelectionManager.getInstance();
        long previous = selection.cursorOffset;
        if (previous != offset) {
            selection.cursorOffset = offset;
            selection.moveCursor(previous, offset, notify);
            if (offset >= 0L) {
                // Compares with the cursorOffset field, not the argument; when the field differs
                // from lastFontOffset, the pending font size is dropped and lastFontOffset catches
                // up.
                if (lastFontOffset != cursorOffset) {
                    FontInfo.getInstance().hasPendingFontSize = false;
                    lastFontOffset = cursorOffset;
                }
                getFontInfoFromCursor(offset - 1L);
                EditorControl control = this.control;
                if (control != null) {
                    MainFrame frame = control.mainControl.frame;
                    if (frame != null) {
                        frame.getClass();
                    }
                }
            }
        } else if (notify) {
            selection.moveCursor(offset, offset, true);
        }
    }

    /**
     * Shifts the left indent of every paragraph in the document with the given list id and level,
     * skipping those in processed and adding the rest to it. Increases stop at
     * calculateMaxLeftIndent and decreases at 0; paragraphs whose indent would not change are left
     * alone. Each changed paragraph also gets attribute 4117 set to 1.
     */
    public final void collectSameLevelListParagraphs(Document document, boolean increase, int indentChange, int listId,
            int listLevel, OperationRecord record, HashSet processed) {
        ArrayList paragraphs = new ArrayList<>();
        if (listId >= 0 && listLevel >= 0) {
            try {
                long documentEnd = document.getEndOffset();
                long offset = 0L;
                int count = 0;
                // Same bounded walk as clearStoredNumberValueInList: at most 200000 paragraphs,
                // stopping at a null paragraph and always moving forward.
                while (offset <= documentEnd) {
                    int nextCount = count + 1;
                    if (count >= 200000) {
                        break;
                    }
                    Paragraph paragraph = document.getParagraph(offset);
                    if (paragraph == null) {
                        break;
                    }
                    if (paragraph.getAttributes() != null) {
                        ParagraphAttrsHelper helper = ParagraphAttrsHelper.INSTANCE;
                        ParagraphAttrs attrs = paragraph.getAttributes();
                        helper.getClass();
                        int paragraphListId = ParagraphAttrsHelper.getListId(attrs);
                        int paragraphListLevel = ParagraphAttrsHelper.getListLevel(paragraph.getAttributes());
                        if (paragraphListId == listId && paragraphListLevel == listLevel) {
                            paragraphs.add(paragraph);
                        }
                    }
                    long nextOffset = paragraph.getEndOffset() + 1L;
                    if (nextOffset <= offset) {
                        offset += 1L;
                    } else {
                        offset = nextOffset;
                    }
                    count = nextCount;
                }
            } catch (Throwable e) {
                Log.w("PrintWord", "collectSameLevelListParagraphs error: " + e.getMessage());
            }
        }
        long selectionStart = record.start;
        long selectionEnd = record.end;
        for (Paragraph paragraph : (ArrayList<Paragraph>) paragraphs) {
            if (paragraph != null && paragraph.getAttributes() != null && !processed.contains(paragraph)) {
                processed.add(paragraph);
                ParagraphAttrsHelper helper = ParagraphAttrsHelper.INSTANCE;
                ParagraphAttrs attrs = paragraph.getAttributes();
                helper.getClass();
                int leftIndent = ParagraphAttrsHelper.getLeftIndent(attrs);
                int firstLineIndent = ParagraphAttrsHelper.getFirstLineIndent(paragraph.getAttributes());
                int maxIndent = calculateMaxLeftIndent(document, paragraph.getStartOffset(), firstLineIndent);
                int newIndent;
                if (increase) {
                    // A paragraph already at or beyond its maximum is skipped when increasing.
                    // Example: maximum 7488 with indent 7300 gives min(7488, 7660) = 7488.
                    if (leftIndent >= maxIndent) {
                        continue;
                    }
                    newIndent = Math.min(maxIndent, leftIndent + indentChange);
                } else {
                    newIndent = Math.max(0, leftIndent + indentChange);
                }
                if (newIndent == leftIndent) {
                    continue;
                }
                Integer savedIndent;
                try {
                    savedIndent = record.oldIndents.get(paragraph);
                } catch (Exception e) {
                    e.getMessage();
                    savedIndent = null;
                }
                // An indent recorded earlier for this paragraph, such as by
                // handleParagraphIndent's walk, is the true original, so it is not overwritten.
                if (savedIndent == null) {
                    Integer oldIndent = leftIndent;
                    record.oldIndents.put(paragraph, oldIndent);
                }
                ParagraphAttrsHelper indentHelper = ParagraphAttrsHelper.INSTANCE;
                ParagraphAttrs indentAttrs = paragraph.getAttributes();
                indentHelper.getClass();
                ParagraphAttrsHelper.setLeftIndent(indentAttrs, newIndent);
                ((MutableParagraphAttrs) paragraph.getAttributes()).setAttribute((short) 4117, 1);
                long paragraphStart = paragraph.getStartOffset();
                // Paragraphs starting inside the record's start..end range are already covered.
                // Others have their start added once to extraParagraphStarts so the record also
                // lists them.
                if (paragraphStart >= selectionStart && paragraphStart <= selectionEnd) {
                    continue;
                }
                if (record.extraParagraphStarts == null) {
                    record.extraParagraphStarts = new ArrayList<>();
                }
                if (!record.extraParagraphStarts.contains(paragraphStart)) {
                    record.extraParagraphStarts.add(Long.valueOf(paragraphStart));
                }
            }
        }
    }

    /**
     * Places the edit cursor at the last down point. Clicks inside a page's header or footer leave
     * the cursor unchanged. A miss snaps to the closest line, then to the end of that line's last
     * leaf before trailing line breaks. Offsets in or next to empty containers are moved back past
     * a run of empty containers and short paragraphs. SelectionManager is then updated, and
     * scaleToCursorForIme may run.
     */
    public final void updateEditCursorOnClick() {
        if (this.downX == -1.0F && downY == -1.0F) {
            return;
        }
        System.currentTimeMillis();
        cursorDirty = false;
        APageListItem item = findPageItemAt(this.downX, downY);
        float touchX = this.downX;
        float touchY = downY;
        PageRoot pageRoot = this.pageRoot;
        APageListView listView = this.listView;
        bodyCheck: {
            if (item != null && pageRoot != null && listView != null) {
                PageView pageView = pageRoot.getPageView(item.getPageIndex());
                if (pageView != null) {
                    float zoom = listView.getZoom();
                    if (!(zoom <= 0.0F)) {
                        // Page-relative point without the page view's origin. Example: touch y
                        // 700, item top 100 and zoom 2 give 300, which is compared with the header
                        // and footer bounds.
                        int pageX = (int) ((touchX - item.getLeft()) / zoom);
                        int pageY = (int) ((touchY - item.getTop()) / zoom);
                        AbstractView header = pageView.header;
                        inHeaderOrFooter: {
                            if (header != null) {
                                int left = header.left;
                                int top = header.top;
                                int width = header.width;
                                int height = header.height;
                                if (pageX >= left && pageX < left + width && pageY >= top && pageY < top + height) {
                                    break inHeaderOrFooter;
                                }
                            }
                            AbstractView footer = pageView.footer;
                            if (footer == null) {
                                break bodyCheck;
                            }
                            int left = footer.left;
                            int top = footer.top;
                            int width = footer.width;
                            int height = footer.height;
                            if (pageX < left || pageX >= left + width || pageY < top || pageY >= top + height) {
                                break bodyCheck;
                            }
                        }
                        Log.w("BugTrace",
                                "updateEditCursorOnClick: skip non-body click - downEx=" + this.downX + ", downEy="
                                + downY + ", pageIndex=" + item.getPageIndex()
                                + " (header/footer area, keep cursor unchanged)");
                        return;
                    }
                }
            }
        }
        // The exact lookup runs first; a miss with a known item goes to the closest-line search
        // below.
        long offset = offsetAtPoint(this.downX, downY, item, true);
        if (offset == -1L && item != null) {
            AbstractView page = pageRoot.getPageView(item.getPageIndex());
            if (page != null) {
                float zoom = listView.getZoom();
                item.getLeft();
                int relativeY = (int) ((downY - item.getTop()) / zoom);
                int targetY = page.top + relativeY;
                int[] lineY = {0};
                ViewNode lineView = findClosestLineView(page, targetY, 0, 0, lineY, new int[]{Integer.MAX_VALUE});
                if (lineView != null) {
                    int lineTop = lineY[0];
                    float itemTop = item.getTop();
                    // Retries at the vertical centre of the closest line, converted back to screen
                    // space. Example: line top 500, height 40, page top 0, zoom 2 and item top 100
                    // give screen y 1140.
                    float screenY = (lineView.getHeight() / 2.0F + lineTop - page.top) * zoom + itemTop;
                    offset = offsetAtPoint(this.downX, screenY, item, true);
                    if (offset == -1L) {
                        ViewNode lastView = lineView.getLastView();
                        // Only a type-7 LeafView at the line's end can supply the fallback; any
                        // other last view leaves the offset at -1.
                        if (lastView instanceof LeafView && lastView.getType() == 7) {
                            AbstractView leafView = (AbstractView) lastView;
                            offset = leafView.endOffset;
                            String text = ((LeafView) lastView).getText();
                            if (text != null) {
                                int length = text.length();
                                // Trailing \n and \r are stepped over so the cursor sits before
                                // them. Example: a leaf ending at 205 whose text ends with "\r\n"
                                // gives 203.
                                while (length > 0) {
                                    int index = length - 1;
                                    if (text.charAt(index) != '\n' && text.charAt(index) != '\r') {
                                        break;
                                    }
                                    length--;
                                    offset -= 1L;
                                }
                                // A leaf made only of line breaks uses the previous leaf's end
                                // when that leaf is on the same line, and this leaf's start
                                // otherwise.
                                if (length == 0) {
                                    ViewNode previous = leafView.previousView;
                                    offset = previous != null && previous.getParentView() == lineView
                                            ? previous.getEndOffset() : leafView.startOffset;
                                }
                            }
                        } else {
                            offset = -1L;
                        }
                    }
                }
            }
            // Without any offset, the cursor is not moved.
            if (offset == -1L) {
                control.mainControl.frame.getClass();
                return;
            }
        }
        if (offset >= 0L && pageRoot != null) {
            try {
                Document document = pageRoot.documentHolder.getDocument();
                if (document != null) {
                    Paragraph paragraph = document.getParagraph(offset);
                    if (paragraph != null) {
                        boolean emptyContainer;
                        if (paragraph instanceof ContainerParagraph) {
                            emptyContainer = isEmptyContainer((ContainerParagraph) paragraph);
                        } else {
                            emptyContainer = false;
                        }
                        Paragraph nextParagraph;
                        boolean nextEmptyContainer;
                        // A paragraph of one character or less followed by a distinct empty
                        // container also triggers the move back.
                        if (!emptyContainer && paragraph.getEndOffset() - paragraph.getStartOffset() <= 1L
                                && (nextParagraph = document.getParagraph(paragraph.getEndOffset())) != null
                                && nextParagraph.getStartOffset() != paragraph.getStartOffset()
                                && nextParagraph instanceof ContainerParagraph) {
                            nextEmptyContainer = isEmptyContainer((ContainerParagraph) nextParagraph);
                        } else {
                            nextEmptyContainer = false;
                        }
                        int afterEmptyContainer;
                        // At the start of a paragraph, the move also triggers when the previous
                        // paragraph is an empty container, or is short and itself follows an empty
                        // container.
                        if (!emptyContainer && !nextEmptyContainer && offset == paragraph.getStartOffset() && offset > 0L) {
                            Paragraph previousParagraph = document.getParagraph(offset - 1L);
                            if (previousParagraph != null && previousParagraph.getStartOffset() != paragraph.getStartOffset()) {
                                if (!(previousParagraph instanceof ContainerParagraph)
                                        || !isEmptyContainer((ContainerParagraph) previousParagraph)) {
                                    if (previousParagraph.getEndOffset() - previousParagraph.getStartOffset() > 1L
                                            || previousParagraph.getStartOffset() <= 0L) {
                                        afterEmptyContainer = 0;
                                    } else {
                                        Paragraph beforePrevious = document.getParagraph(previousParagraph.getStartOffset() - 1L);
                                        if (beforePrevious == null || !(beforePrevious instanceof ContainerParagraph)
                                                || !isEmptyContainer((ContainerParagraph) beforePrevious)) {
                                            afterEmptyContainer = 0;
                                        } else {
                                            afterEmptyContainer = 1;
                                        }
                                    }
                                } else {
                                    afterEmptyContainer = 1;
                                }
                            } else {
                                afterEmptyContainer = 0;
                            }
                        } else {
                            afterEmptyContainer = 0;
                        }
                        if (emptyContainer || nextEmptyContainer || afterEmptyContainer != 0) {
                            long start = paragraph.getStartOffset();
                            int steps = 0;
                            // Walks back at most 50 paragraphs while they are empty containers or
                            // one character or shorter. The cursor lands on the last character of
                            // the first other paragraph found. Reaching the document start, a null
                            // paragraph, a paragraph that does not start earlier, or 50 steps puts
                            // it at 0.
                            while (true) {
                                if (steps < 50 && start > 0L) {
                                    Paragraph previousParagraph = document.getParagraph(start - 1L);
                                    if (previousParagraph != null) {
                                        long previousStart = previousParagraph.getStartOffset();
                                        long previousLength = previousParagraph.getEndOffset() - previousStart;
                                        if (previousStart < start) {
                                            if (previousParagraph instanceof ContainerParagraph
                                                    && isEmptyContainer((ContainerParagraph) previousParagraph)
                                                    || previousLength <= 1L) {
                                                steps++;
                                                start = previousStart;
                                                continue;
                                            }
                                            offset = previousParagraph.getEndOffset() - 1L;
                                            break;
                                        }
                                    }
                                }
                                offset = 0L;
                                break;
                            }
                        }
                    }
                }
            } catch (Exception e) {}
        }
        cursorOffset = offset;
        if (listView != null) {
            // The cursor move notifies only while the list is not flinging.
            setCursorOffset(offset, !listView.isFlinging());
        }
        int imeVisible;
        if (listView == null) {
            imeVisible = 0;
        } else {
            WeakHashMap<View, O_2> animators = I_2.a;
            U_2 insets = I_2.e_2.a(listView);
            imeVisible = insets != null && insets.a.p(8) ? 1 : 0;
        }
        // scaleToCursorForIme runs only when a page item was found and the I_2 check above left
        // imeVisible at 0.
        if (listView != null && item != null && imeVisible == 0) {
            scaleToCursorForIme(cursorOffset);
        }
    }

    /**
     * Steps a font size. Growing adds 1 below 72 and 5 from 72 up, capped at 1638. Shrinking
     * subtracts 0.5 at or below 5 and 1 above, floored at 1. Sizes already at a bound come back
     * unchanged. Example: 71 gives 72, 72 gives 77, 1636 gives 1638, 5 gives 4.5, 6 gives 5, and
     * 1.2 gives 1.
     */
    public final float adjustFontSize(float fontSize, boolean increase) {
        float newSize = 1638.0F;
        if (increase && fontSize >= 1638.0F) {
            return fontSize;
        }
        if (!increase && fontSize <= 1.0F) {
            return fontSize;
        }
        if (increase) {
            if (fontSize >= 72.0F) {
                float larger = fontSize + 5.0F;
                if (!(larger > 1638.0F)) {
                    newSize = larger;
                }
            } else {
                newSize = fontSize + 1.0F;
            }
        } else {
            if (fontSize <= 5.0F) {
                newSize = fontSize - 0.5F;
                if (!(newSize < 1.0F)) {
                    return newSize;
                }
            } else {
                newSize = fontSize - 1.0F;
                if (!(newSize < 1.0F)) {
                    return newSize;
                }
            }
            newSize = 1.0F;
        }
        return newSize;
    }

    /**
     * Relays out the Word view held by the control when there is one; the paragraph commands call
     * it after changing attributes.
     */
    public final void refreshWordView() {
        EditorControl control = this.control;
        if (control != null) {
            Word word = control.word;
            if (word instanceof Word) {
                word.relayout();
            }
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        View listView = this.listView;
        if (listView != null) {
            listView.setBackgroundColor(color);
        }
    }

    @Override
    public void setBackgroundDrawable(Drawable drawable) {
        super.setBackgroundDrawable(drawable);
        View listView = this.listView;
        if (listView != null) {
            listView.setBackgroundDrawable(drawable);
        }
    }

    @Override
    public void setBackgroundResource(int resId) {
        super.setBackgroundResource(resId);
        View listView = this.listView;
        if (listView != null) {
            listView.setBackgroundResource(resId);
        }
    }

    @Override
    public void setDrawPictrue(boolean drawPictures) {
        RenderConfig.instance.drawPictures = drawPictures;
    }

    public void setFitSize(int fitSize) {
        listView.setFitSize(fitSize);
    }

    /**
     * Redraws the selection without notifying the frame.
     */
    public void setFocusLocation(boolean scrollVisible) {
        scheduleSelectionRedraw(scrollVisible, false);
    }

    @Override
    public void setLoadDataListener(LoadDataListener listener) {
        pageRoot.loadDataListener = listener;
    }

    /**
     * Every visibility change also tries to export the current page.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        exportImage(listView.getCurrentPageView(), null);
    }

    public final int calculateMaxLeftIndent(Document document, long offset, int firstLineIndent) {
        try {
            Paragraph section = document.getSection(offset);
            if (section != null && section.getAttributes() != null) {
                ParagraphAttrsHelper helper = ParagraphAttrsHelper.INSTANCE;
                ParagraphAttrs attrs = section.getAttributes();
                helper.getClass();
                int contentWidth = Math.max(0, ParagraphAttrsHelper.getPageWidth(attrs)
                        - ParagraphAttrsHelper.getLeftMargin(section.getAttributes())
                        - ParagraphAttrsHelper.getRightMargin(section.getAttributes()));
                float fontSize = getFontSizeAt(Math.max(0L, offset));
                return Math.min(Math.max(0, contentWidth - firstLineIndent
                        - Math.max(30, Math.round((fontSize <= 0.0F ? 12.0F : fontSize) * 20.0F * 1.5F))), 7488);
            }
        } catch (Throwable e) {
            Log.e("PrintWord", "calculateMaxLeftIndent: error calculating indent limit, using default", e);
        }
        return 7488;
    }

    public final void notifySelectionChanged(boolean changed) {
        EditorControl control = this.control;
        if (control != null) {
            MainFrame frame = control.mainControl.frame;
            if (frame != null) {
                frame.getClass();
            }
        }
    }

    /**
     * List type at the cursor: 1 for an ordered list, 0 for an unordered one, and -1 when there is
     * no cursor, the list id is 0 or less, or the list is unknown to the list manager.
     */
    public final int getCursorListType() {
        long cursor = SelectionManager.getInstance().cursorOffset;
        if (cursor < 0L) {
            cursor = SelectionManager.getInstance().cursorOffset;
        }
        int listType = -1;
        if (cursor < 0L) {
            return -1;
        }
        Paragraph paragraph = pageRoot.documentHolder.getDocument().getParagraph(cursor);
        if (paragraph != null && paragraph.getAttributes() != null) {
            ParagraphAttrsHelper helper = ParagraphAttrsHelper.INSTANCE;
            ParagraphAttrs attrs = paragraph.getAttributes();
            helper.getClass();
            int listId = ParagraphAttrsHelper.getListId(attrs);
            if (listId > 0) {
                ListManager listManager = control.mainControl.docKit.getListManager();
                if (listManager != null) {
                    ListData listData = listManager.getList(listId);
                    if (listData != null) {
                        listType = listData.ordered ? 1 : 0;
                    }
                }
            }
        }
        return listType;
    }

    /**
     * Points startItem or endItem at the loaded page item holding offset. The field is left
     * unchanged when the offset is negative, its page is unknown, or the item is missing or
     * reports another index.
     */
    public final void updateSelectionAnchor(long offset, boolean isStart) {
        if (offset >= 0L) {
            APageListView listView = this.listView;
            if (listView != null) {
                int pageIndex;
                try {
                    pageIndex = findPageIndex(offset);
                    if (pageIndex < 0) {
                        return;
                    }
                } catch (Throwable e) {
                    return;
                }
                APageListItem item = listView.getPageItem(pageIndex);
                if (item != null && item.getPageIndex() == pageIndex) {
                    if (isStart) {
                        startItem = item;
                    } else {
                        endItem = item;
                    }
                }
            }
        }
    }

    public final boolean checkLongPressSetHighLight(float x, float y) {
        try {
            EditorControl control = this.control;
            if (control != null) {
                MainFrame frame = control.mainControl.frame;
            }
            return false;
        } catch (Exception e) {
            Log.e("PrintWord", "checkLongPressSetHighLight: e2", e);
            return false;
        }
    }

    /**
     * Works out how the cursor at offset is drawn and, when allowed, scrolls it back into view. It
     * is skipped while a zoom animation runs or outside edit mode. It finds the leaf for the
     * offset on its page, preferring one that starts there, and decides whether to take the
     * cursor's geometry from the previous character. The visibility check is throttled by
     * cursorDirty and a 500 ms gap.
     */
    public final void updateTriggerCursorRedraw(long offset) {
        APageListView listView = this.listView;
        if (listView != null && this.pageRoot != null) {
            if (zoomAnimator != null) {
                return;
            }
            // sign is -1, 0 or 1 for a negative, zero or positive offset; only a positive offset
            // looks up the neighbouring character's rectangle.
            int sign = offset < 0L ? -1 : offset == 0L ? 0 : 1;
            if (sign >= 0 && listView.isEditMode()) {
                int foundPage = findPageIndex(offset);
                if (foundPage >= 0) {
                    APageListItem item = this.listView.getPageItem(foundPage);
                    if (item == null) {
                        return;
                    }
                    int pageIndex = item.getPageIndex();
                    AbstractView page = this.pageRoot.getPageView(pageIndex);
                    if (page == null) {
                        return;
                    }
                    LeafView leaf;
                    if (sign >= 0) {
                        ViewNode child = page.childView;
                        LeafView fallback = null;
                        LeafView found;
                        // Searches the page's top-level views for the leaf at offset and stops at
                        // one that starts exactly there; otherwise the first containing leaf is
                        // used.
                        while (true) {
                            if (child == null) {
                                found = null;
                                break;
                            }
                            found = findLeafView(offset, child);
                            if (found != null) {
                                if (found.startOffset == offset) {
                                    break;
                                }
                                if (fallback == null) {
                                    fallback = found;
                                }
                            }
                            child = child.getNextView();
                        }
                        leaf = found != null ? found : fallback;
                    } else {
                        leaf = null;
                    }
                    long leafEnd;
                    long leafStart;
                    int atBoundary;
                    String leafText;
                    boolean fromPrevChar;
                    if (leaf != null) {
                        leafText = leaf.getText();
                        leafEnd = leaf.endOffset;
                        leafStart = leaf.startOffset;
                        // At a leaf's end, the previous character is used when no view follows,
                        // when the next view sits under another parent (another line), or when it
                        // has type 8 or 13.
                        if (offset == leafEnd) {
                            ViewNode next = leaf.nextView;
                            if (next != null) {
                                if (leaf.parentView != next.getParentView()) {
                                    fromPrevChar = true;
                                } else {
                                    fromPrevChar = false;
                                }
                                if (!fromPrevChar && (next.getType() == 8 || next.getType() == 13)) {
                                    fromPrevChar = true;
                                }
                            } else {
                                fromPrevChar = true;
                            }
                            atBoundary = 1;
                        } else if (offset == leafStart && isLineBreaksOnly(leafText)) {
                            try {
                                PageRoot pageRoot = this.pageRoot;
                                Document document;
                                Paragraph paragraph;
                                if (pageRoot != null && (document = pageRoot.documentHolder.getDocument()) != null
                                        && (paragraph = document.getParagraph(leafStart)) != null
                                        && paragraph.getStartOffset() != leafStart) {
                                    fromPrevChar = true;
                                    atBoundary = 1;
                                } else {
                                    fromPrevChar = false;
                                    atBoundary = 0;
                                }
                            } catch (Throwable e) {
                                fromPrevChar = false;
                                atBoundary = 0;
                            }
                        } else {
                            fromPrevChar = false;
                            atBoundary = 0;
                        }
                    } else {
                        leafText = null;
                        fromPrevChar = false;
                        atBoundary = 0;
                        leafEnd = 0L;
                        leafStart = 0L;
                    }
                    Rectangle rectangle = new Rectangle();
                    AbstractView leafView = leaf;
                    Rectangle cursorRect = fillCursorRect(pageIndex, offset, rectangle, fromPrevChar);
                    if (cursorRect == null) {
                        return;
                    }
                    float zoom = this.listView.getZoom();
                    item.getLeft();
                    Math.max(zoom, 0.0001F);
                    item.getTop();
                    Math.max(zoom, 0.0001F);
                    double cursorHeight = cursorRect.height;
                    if (atBoundary != 0) {
                        Rectangle neighborRect;
                        if (sign > 0) {
                            Rectangle previousRect = new Rectangle();
                            // At a boundary, the neighbour is the character before the cursor, or
                            // before the leaf when the leaf is only line breaks and the cursor is
                            // at its end; the character after is tried when that fails.
                            neighborRect = fillCursorRect(pageIndex,
                                    isLineBreaksOnly(leafText) && offset == leafEnd && leafStart > 0L ? leafStart - 1L
                                            : offset - 1L,
                                    previousRect, false);
                            if (neighborRect == null) {
                                neighborRect = fillCursorRect(pageIndex, offset + 1L, new Rectangle(), false);
                            }
                        } else {
                            neighborRect = null;
                        }
                        if (neighborRect != null) {
                            item.getTop();
                            Math.max(zoom, 0.0001F);
                            cursorHeight = neighborRect.height;
                            int emptyCursor;
                            if (cursorRect.height <= 0.0) {
                                emptyCursor = 1;
                            } else {
                                emptyCursor = 0;
                            }
                            if (emptyCursor != 0) {
                                double neighborRight = (double) neighborRect.x + neighborRect.width;
                                if (emptyCursor != 0 && atBoundary != 0 && leafView != null && !isLineBreaksOnly(leafText)) {
                                    double leafRight = leafView.left + leafView.width;
                                    int comparison = leafRight > neighborRight ? 1 : leafRight == neighborRight ? 0 : -1;
                                }
                                item.getLeft();
                                Math.max(zoom, 0.0001F);
                            }
                        }
                    }
                    if (cursorHeight <= 0.0) {
                        Rectangle nextRect = fillCursorRect(pageIndex, offset + 1L, new Rectangle(), false);
                        if (nextRect != null && nextRect.height > 0.0) {
                            item.getLeft();
                            Math.max(zoom, 0.0001F);
                            item.getTop();
                            Math.max(zoom, 0.0001F);
                        }
                    }
                    if (this.listView != null) {
                        Math.max(zoom, 0.0001F);
                        this.listView.isEditMode();
                    }
                    // The visibility check runs only when cursorDirty was set. The flag is cleared
                    // first, and checks closer than 500 ms apart are skipped.
                    if (this.pageRoot != null && sign >= 0) {
                        long now = System.currentTimeMillis();
                        if (now >= 300L && cursorDirty) {
                            cursorDirty = false;
                            if (now - lastCursorCheckTime >= 500L) {
                                lastCursorCheckTime = now;
                                if (!this.listView.isEditMode()) {
                                    Log.d("PrintWord", "ensureCursorVisibleDuringEditing: not in edit mode, skip");
                                } else {
                                    int verifyPageIndex = item.getPageIndex();
                                    this.listView.getCurrentIndex();
                                    this.listView.getCurrentPageView();
                                    AbstractView verifyPage = this.pageRoot.getPageView(verifyPageIndex);
                                    if (verifyPage == null) {
                                        Log.w("PrintWord",
                                                "ensureCursorVisibleDuringEditing: pageView is null for pageIndex="
                                                + verifyPageIndex);
                                    } else {
                                        long pageStart = verifyPage.startOffset;
                                        long pageEnd = verifyPage.endOffset;
                                        // The offset must lie inside the page's range. Otherwise
                                        // the check is logged and skipped, because layout may
                                        // still be updating.
                                        if (offset >= pageStart && offset <= pageEnd) {
                                            Rectangle verifyRect = fillCursorRect(verifyPageIndex, offset, new Rectangle(),
                                                    false);
                                            if (verifyRect == null) {
                                                Log.w("PrintWord",
                                                        "ensureCursorVisibleDuringEditing: cursorRect is null for offset="
                                                        + offset + ", pageIndex=" + verifyPageIndex);
                                            } else {
                                                float currentZoom = this.listView.getZoom();
                                                int pageX = (int) ((double) verifyRect.x - verifyPage.left);
                                                int pageY = (int) ((double) verifyRect.y - verifyPage.top);
                                                float screenX = pageX * currentZoom + item.getLeft();
                                                float screenY = pageY * currentZoom + item.getTop();
                                                double lineHeight = verifyRect.height;
                                                View itemView = item;
                                                int measuredWidth = this.listView.getMeasuredWidth();
                                                int measuredHeight = this.listView.getMeasuredHeight();
                                                // Off screen means the line top is above the list,
                                                // the line bottom is below it, or x lies outside its
                                                // width.
                                                if (screenY < 0.0F || (float) (lineHeight * currentZoom) + screenY > measuredHeight
                                                        || screenX < 0.0F || screenX > measuredWidth) {
                                                    PageRoot pageRoot = this.pageRoot;
                                                    int pageCount = pageRoot != null ? pageRoot.getPageCount() : 0;
                                                    PageRoot currentRoot = this.pageRoot;
                                                    LayoutState layoutState;
                                                    int layoutDone;
                                                    if (currentRoot != null && (layoutState = currentRoot.layoutState) != null
                                                            && layoutState.finished) {
                                                        layoutDone = 1;
                                                    } else {
                                                        layoutDone = 0;
                                                    }
                                                    // When the cursor is at the very end of the last
                                                    // page and far off screen (above the list after
                                                    // layout has finished, or more than one list height
                                                    // away), the scroll is deferred by setting
                                                    // cursorDirty again and clearing the throttle time,
                                                    // so a later call retries.
                                                    if ((screenY < 0.0F && layoutDone != 0 || screenY < -measuredHeight
                                                            || screenY > measuredHeight * 2 ? 1 : 0) != 0
                                                            && (verifyPageIndex == pageCount - 1 && offset == pageEnd ? 1 : 0) != 0) {
                                                        cursorDirty = true;
                                                        lastCursorCheckTime = 0L;
                                                    } else {
                                                        if (pageX < 0) {
                                                            pageX = 0;
                                                        }
                                                        if (pageY < 0) {
                                                            pageY = 0;
                                                        }
                                                        try {
                                                            // Otherwise the current page is switched if needed
                                                            // and the list scrolls to the cursor.
                                                            if (verifyPageIndex != this.listView.getCurrentIndex()) {
                                                                this.listView.setCurrentIndex(verifyPageIndex);
                                                            }
                                                            if (!(screenX < 0.0F)) {
                                                                float width = measuredWidth;
                                                                if (!(screenX > width)) {
                                                                    // When x is already visible, the horizontal target
                                                                    // becomes the page point under the list's centre,
                                                                    // which keeps the horizontal position. Example:
                                                                    // width 1080, item left 0 and zoom 2 give page x
                                                                    // 270.
                                                                    pageX = (int) ((width / 2.0F - itemView.getLeft()) / currentZoom);
                                                                }
                                                            }
                                                            this.listView.scrollToPosition(pageX, pageY);
                                                        } catch (Exception e) {
                                                            Log.e("PrintWord",
                                                                    "ensureCursorVisibleDuringEditing: View adjustment failed: "
                                                                    + e.getMessage(), e);
                                                        }
                                                    }
                                                }
                                            }
                                        } else {
                                            StringBuilder builder = new StringBuilder("ensureCursorVisibleDuringEditing: \u2717 VALIDATION FAILED - cursorOffset=");
                                            builder.append(offset);
                                            builder.append(" is NOT in page[");
                                            builder.append(verifyPageIndex);
                                            builder.append("] range=[").append(pageStart).append(",");
                                            Log.w("PrintWord", builder.append(pageEnd).append("]").toString());
                                            Log.w("PrintWord",
                                                    "ensureCursorVisibleDuringEditing: \u26a0 This may indicate layout update is not complete yet. SKIP scrolling to avoid wrong position.");
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            return;
        }
        Log.d("PrintWord", "updateTriggerCursorRedraw: listView or pageRoot is null");
    }

    /**
     * Returns the alignment shared by every paragraph in the selection, or -1 when they differ, a
     * paragraph or its attributes is missing, or an error occurs. Without a selection it returns
     * the cursor paragraph's alignment, or -1 without a cursor.
     */
    public final int checkParaAlignState() {
        EditorControl control = this.control;
        int alignment = -1;
        if (control != null) {
            PageRoot pageRoot = this.pageRoot;
            if (pageRoot != null) {
                try {
                    Highlight highlight = ((Word) pageRoot.getControl().getView()).getHighlight();
                    if (highlight != null && highlight.isSelectText()) {
                        Document document = pageRoot.documentHolder.getDocument();
                        if (document == null) {
                            return -1;
                        }
                        long offset = highlight.getSelectStart();
                        long end = highlight.getSelectEnd();
                        Integer common = null;
                        int count = 0;
                        Paragraph paragraph;
                        // Advances one past each paragraph's end and stops after 10000 paragraphs;
                        // the first paragraph's alignment becomes the value every later one must
                        // match.
                        for (; offset <= end && count < 10000; offset = paragraph.getEndOffset() + 1L) {
                            count++;
                            paragraph = document.getParagraph(offset);
                            if (paragraph == null || paragraph.getAttributes() == null) {
                                return alignment;
                            }
                            int paragraphAlignment = ParagraphAttrsHelper.INSTANCE.getAlignment(paragraph.getAttributes());
                            if (common == null) {
                                common = paragraphAlignment;
                            } else if (common.intValue() != paragraphAlignment) {
                                return alignment;
                            }
                        }
                        if (common != null) {
                            alignment = common;
                        }
                        return alignment;
                    }
                    long cursor = SelectionManager.getInstance().cursorOffset;
                    if (cursor < 0L) {
                        cursor = SelectionManager.getInstance().cursorOffset;
                    }
                    if (cursor >= 0L) {
                        Paragraph paragraph = pageRoot.documentHolder.getDocument().getParagraph(cursor);
                        if (paragraph != null && paragraph.getAttributes() != null) {
                            alignment = ParagraphAttrsHelper.INSTANCE.getAlignment(paragraph.getAttributes());
                        }
                    }
                    return alignment;
                } catch (Exception e) {
                    Log.e("PrintWord", "checkParaAlignState: error checking paragraph align state", e);
                    return -1;
                }
            }
        }
        Log.w("PrintWord", "checkParaAlignState: control or pageRoot is null");
        return -1;
    }

    /**
     * Cycles the zoom between the fit zoom, the midpoint toward 3.3, and 3.3. Below fit goes to
     * fit, at or above 3.3 goes to fit, below the midpoint goes to the midpoint, and anything else
     * goes to 3.3. Example with fit 1.0: 1.0 goes to 2.15, 2.15 to 3.3, and 3.3 back to 1.0. With
     * MainFrame.zoomAroundCenter set, both pivots become Integer.MIN_VALUE.
     */
    public final void doubleTapZoom(int pivotX, int pivotY) {
        APageListView listView = this.listView;
        if (listView == null) {
            return;
        }
        float zoom = listView.getZoom();
        boolean centered = MainFrame.zoomAroundCenter;
        if (centered) {
            pivotX = Integer.MIN_VALUE;
        }
        if (centered) {
            pivotY = Integer.MIN_VALUE;
        }
        float fitZoom = listView.getFitZoom(1);
        int width = listView.getWidth();
        int height = listView.getHeight();
        float maxZoom = 3.3F;
        // A list wider than tall uses lanFitZoom, or listView's landscape fit zoom while
        // lanFitZoom is still 0.
        if (width > height) {
            float landscapeZoom = this.lanFitZoom;
            if (landscapeZoom == 0.0F) {
                landscapeZoom = getLanFitZoom();
            }
            if (zoom < landscapeZoom && Math.abs(zoom - landscapeZoom) > 0.001) {
                listView.zoomTo(landscapeZoom, pivotX, pivotY);
            } else {
                float diff = zoom - 3.3F;
                if (Math.abs(diff) < 0.001) {
                    listView.zoomTo(landscapeZoom, pivotX, pivotY);
                } else if (diff > 0.0F) {
                    listView.zoomTo(landscapeZoom, pivotX, pivotY);
                } else {
                    float middle = (3.3F - landscapeZoom) / 2.0F + landscapeZoom;
                    if (zoom < middle) {
                        zoom = middle;
                    } else if (zoom < 3.3F) {
                        zoom = 3.3F;
                    }
                    listView.zoomTo(!(zoom > 3.3F) ? zoom : maxZoom, pivotX, pivotY);
                }
            }
        } else {
            // In portrait the fit zoom is remembered, so a later landscape double tap returns to
            // it.
            this.lanFitZoom = fitZoom;
            if (zoom < fitZoom && Math.abs(zoom - fitZoom) > 0.001) {
                listView.zoomTo(fitZoom, pivotX, pivotY);
            } else {
                float diff = zoom - 3.3F;
                if (Math.abs(diff) < 0.001) {
                    listView.zoomTo(fitZoom, pivotX, pivotY);
                } else if (diff > 0.0F) {
                    listView.zoomTo(fitZoom, pivotX, pivotY);
                } else {
                    float middle = (3.3F - fitZoom) / 2.0F + fitZoom;
                    if (zoom < middle) {
                        zoom = middle;
                    } else if (zoom < 3.3F) {
                        zoom = 3.3F;
                    }
                    listView.zoomTo(!(zoom > 3.3F) ? zoom : maxZoom, pivotX, pivotY);
                }
            }
        }
    }

    /**
     * Returns 1 when every paragraph in the selection belongs to a known ordered list and 0 when
     * all are in known unordered lists. It returns -1 when any paragraph is outside a list, is
     * missing, or belongs to an unknown list, when both kinds are seen, or on error. Without a
     * selection it returns getCursorListType.
     */
    public final int checkParaListState() {
        EditorControl control = this.control;
        int listState = -1;
        if (control != null) {
            PageRoot pageRoot = this.pageRoot;
            if (pageRoot != null) {
                try {
                    Highlight highlight = ((Word) pageRoot.getControl().getView()).getHighlight();
                    if (highlight != null && highlight.isSelectText()) {
                        Document document = pageRoot.documentHolder.getDocument();
                        if (document == null) {
                            return -1;
                        }
                        long offset = highlight.getSelectStart();
                        long end = highlight.getSelectEnd();
                        int count = 0;
                        int hasOrdered = 0;
                        int hasUnordered = 0;
                        int allInLists;
                        while (true) {
                            if (offset > end || count >= 10000) {
                                allInLists = 1;
                                break;
                            }
                            count++;
                            Paragraph paragraph = document.getParagraph(offset);
                            if (paragraph != null && paragraph.getAttributes() != null) {
                                ParagraphAttrsHelper helper = ParagraphAttrsHelper.INSTANCE;
                                ParagraphAttrs attrs = paragraph.getAttributes();
                                helper.getClass();
                                int listId = ParagraphAttrsHelper.getListId(attrs);
                                if (listId > 0) {
                                    ListManager listManager = control.mainControl.docKit.getListManager();
                                    if (listManager != null) {
                                        ListData listData = listManager.getList(listId);
                                        if (listData != null) {
                                            if (listData.ordered) {
                                                hasOrdered = 1;
                                            } else {
                                                hasUnordered = 1;
                                            }
                                            // Continues only while just one kind of list has been
                                            // seen. Example: bullet, bullet, numbered stops at the
                                            // third paragraph with -1.
                                            if (hasOrdered == 0 || hasUnordered == 0) {
                                                offset = paragraph.getEndOffset() + 1L;
                                                continue;
                                            }
                                        }
                                    }
                                }
                            }
                            allInLists = 0;
                            break;
                        }
                        if (allInLists != 0) {
                            if (hasOrdered != 0 && hasUnordered == 0) {
                                return 1;
                            }
                            if (hasUnordered != 0 && hasOrdered == 0) {
                                return 0;
                            }
                        }
                        return listState;
                    }
                    listState = getCursorListType();
                    return listState;
                } catch (Exception e) {
                    Log.e("PrintWord", "checkParaListState: error checking paragraph list type", e);
                    return -1;
                }
            }
        }
        Log.w("PrintWord", "checkParaListState: control or pageRoot is null");
        return -1;
    }

    /**
     * Resets the temporary edit overrides on every leaf in the current page's paragraph, line and
     * leaf tree to neutral values and marks them reset; editUnderlineColor is copied from the
     * stored underline colour. Views outside that three-level nesting, such as tables, are not
     * visited. Errors are traced and ignored.
     */
    public final void clearCurrentPageEditAttributes() {
        try {
            AbstractView currentPageView = getCurrentPageView();
            if (currentPageView == null) {
                return;
            }
            for (ViewNode paragraphView = currentPageView.childView; paragraphView != null;
                    paragraphView = paragraphView.getNextView()) {
                if (paragraphView instanceof ParagraphView) {
                    for (ViewNode lineView = paragraphView.getChildView(); lineView != null;
                            lineView = lineView.getNextView()) {
                        if (lineView instanceof LineView) {
                            for (ViewNode leafView = lineView.getChildView(); leafView != null;
                                    leafView = leafView.getNextView()) {
                                if (leafView instanceof LeafView) {
                                    CharAttr attr = ((LeafView) leafView).charAttr;
                                    if (attr != null) {
                                        attr.editHighlightColor = -1;
                                        attr.editUnderline = 0;
                                        attr.editUnderlineColor = attr.underlineColor;
                                        attr.editStrikethrough = false;
                                        attr.editBold = false;
                                        attr.editItalic = false;
                                        attr.editFontColor = Integer.MIN_VALUE;
                                        attr.editFontSize = -1.0F;
                                        attr.editReset = true;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Throwable e) {
            Trace.log("PrintWord", "clearCurrentPageEditAttributes-error",
                    "clearCurrentPageEditAttributes e = " + e.getMessage());
        }
    }

    /**
     * Removes the highlight and the handle state and resets all anchor and saved-selection fields.
     * The view-side cleanup runs only for a Word control with a highlight, but the fields below
     * are reset in every case.
     */
    public final void clearSelection() {
        EditorControl control = this.control;
        if (control != null) {
            MainFrame frame = control.mainControl.frame;
        }
        if (isWordControl()) {
            Highlight highlight = ((Word) pageRoot.getControl().getView()).getHighlight();
            if (highlight != null) {
                // The font toggles are cleared so no style shows as active once nothing is
                // selected.
                boolean[] fontState = this.fontState;
                fontState[4] = false;
                fontState[3] = false;
                fontState[2] = false;
                fontState[1] = false;
                fontState[0] = false;
                highlight.removeHighlight();
                this.control.mainControl.frame.getClass();
                startHandleBounds.set(0, 0, 0, 0);
                endHandleBounds.set(0, 0, 0, 0);
                APageListView listView = this.listView;
                if (listView != null) {
                    listView.updateSelectionHandles(null, null, selectionPaddingX, selectionPaddingY, false, false);
                    this.listView.requestLayout();
                }
            }
        }
        // Clearing the page anchors stops scheduleSelectionRedraw from posting redraws, and
        // resetting lastHighStart and lastHighEnd makes the next selection invalidate the list.
        startItem = null;
        endItem = null;
        savedStart = 0L;
        savedEnd = 0L;
        lastHighStart = -1L;
        lastHighEnd = -1L;
        hasSavedSelection = false;
        savedSelectionStart = -1L;
        savedSelectionEnd = -1L;
    }

    /**
     * Main constructor. It sets the same defaults as the one-argument form, plus control and
     * pageRoot, a new APageListView with this view as its listener, a double-tap maximum zoom of
     * 3.3, resource-based selection padding and handle size, and a 24-pixel anti-aliased
     * sans-serif paint for the page label.
     */
    public PrintWord(Context context, EditorControl control, PageRoot pageRoot) {
        super(context);
        Set<String> traceTags = Trace.tags;
        startHandleBounds = new Rect();
        endHandleBounds = new Rect();
        selectRectangles = new Rectangle[2];
        startHandle = new Rectangle();
        endHandle = new Rectangle();
        draggingStart = false;
        draggingEnd = false;
        dragCount = 0;
        selectStart = -1L;
        selectEnd = -1L;
        dragDx = 0.0F;
        dragDy = 0.0F;
        pendingRunnable = new PendingTask(this, 4);
        handler = new PrintWordHandler(this, Looper.getMainLooper());
        pageTouchHandler = new PageTouchHandler(this);
        hitOffset = -1L;
        downX = -1.0F;
        downY = -1.0F;
        lastX = -1.0F;
        lastY = -1.0F;
        hasSavedSelection = false;
        savedSelectionStart = -1L;
        savedSelectionEnd = -1L;
        insetsListenerInstalled = false;
        imeShowing = false;
        pendingZoom = -1.0F;
        imeScrollX = 0;
        imeScrollY = 0;
        imeOffset = -1L;
        lastAnimatedZoom = -1.0F;
        layerTypeChanged = false;
        layerTypeBackup = 0;
        pendingScrollY = Integer.MIN_VALUE;
        noTopMargin = false;
        imeScrolling = false;
        // This constructor uses ImeScrollEndRunnable, where the one-argument constructor uses
        // ScrollEndTask.
        imeScrollEndRunnable = new ImeScrollEndRunnable(this, 5);
        savedStart = 0L;
        savedEnd = 0L;
        lastHighStart = -1L;
        lastHighEnd = -1L;
        System.currentTimeMillis();
        lastTapTime = 0L;
        cursorDirty = false;
        lastCursorCheckTime = 0L;
        cursorOffset = -1L;
        lastFontOffset = -1L;
        fontState = new boolean[5];
        undoStack = new CopyOnWriteArrayList<>();
        redoStack = new CopyOnWriteArrayList<>();
        lastPageNumber = -1;
        lastPageCount = -1;
        tempRect = new Rect();
        lanFitZoom = 0.0F;
        this.control = control;
        this.pageRoot = pageRoot;
        listView = new APageListView(context, this);
        // 3.3 matches the upper bound doubleTapZoom cycles to.
        listView.setDoubleTapMaxZoom(3.3F);
        selectionPaddingX = getResources().getDimensionPixelSize(2131165775);
        handleSize = getResources().getDimensionPixelSize(2131165813);
        selectionPaddingY = getResources().getDimensionPixelSize(2131165701);
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTypeface(Typeface.SANS_SERIF);
        textPaint.setTextSize(24.0F);
    }
}
