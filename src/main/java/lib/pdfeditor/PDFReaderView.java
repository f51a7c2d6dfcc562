package lib.pdfeditor;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import all.documentreader.filereader.office.viewer.wps.pdf.scroll.ZjScrollHandle;
import app.editor.task.TextEditFocusInfo;
import app.editor.task.TextEditorCallback;
import app.editor.task.TextEditorHelper;
import helpers.InkStore;
import helpers.SearchStore;
import lib.zj.pdfeditor.PageView;
import listeners.UnReDoStateListener;
import reader.PageParam;

/**
 * The reader of a PDF: ReaderView's pages, each a PDFPageView, with the reading tools on top. In
 * Viewing a long press starts a text selection that later drags extend; in Drawing touches draw ink
 * on the page under the finger; a tap on a link opens it (a page link moves there, an address goes
 * to onLinkClick). Search hits, link highlighting and the undo listener are handed to every page.
 */
public class PDFReaderView extends ReaderView {
    /** The reading tool in use. */
    public enum Mode {
        Viewing, Copy, HighLight, UnderLine, StrikeOutLine, Drawing, EditText, AddText
    }

    /** Double taps on a page, for the text editor. */
    public interface DoubleClickListener {
        void onDoubleClick(View pageView, float x, float y);
    }

    public Mode mode = Mode.Viewing;
    public ZjScrollHandle scrollHandle;
    public TextEditorHelper textEditor;
    public TextEditFocusInfo focusInfo;
    /** Set when the editor's input must come back once its page is on screen again. */
    public boolean pendingRefocus;
    public TextEditorCallback textEditorOperateCallback;
    public boolean textSelected;
    public final RectF selectionRect = new RectF();
    public boolean linksEnabled = true;
    public long currentSearchBoxIdx = -1;
    public UnReDoStateListener unReDoStateListener;
    public DoubleClickListener doubleClickListener;
    public PageView currentAddTextPageView;
    public int inkColor = Color.RED;
    public float inkWidth = 6;
    private float selectStartX;
    private float selectStartY;
    private PDFPageView inkPage;

    public PDFReaderView(Context context) {
        super(context);
    }

    public void setMode(Mode mode) {
        if (this.mode == Mode.Drawing && mode != Mode.Drawing) {
            inkPage = null;
        }
        this.mode = mode;
        for (View view : childViews.values()) {
            if (view instanceof PDFPageView) {
                ((PDFPageView) view).mode = mode;
            }
        }
    }

    public Mode getCurrentMode() {
        return mode;
    }

    /** Starts editing the text of the pages. */
    public void enterEditTextMode() {
        setMode(Mode.EditText);
    }

    /** Whether the soft keyboard is up, as the screen last told. */
    public boolean keyboardShown;

    public void setKeyboardShow(boolean shown) {
        keyboardShown = shown;
    }

    @Override
    public boolean isInEditMode() {
        return mode == Mode.EditText || mode == Mode.AddText;
    }

    public TextEditorCallback getTextEditorOperateCallback() {
        return textEditorOperateCallback;
    }

    /** The editor keeps its block at the same place on screen: no extra offset. */
    public int getOnRelocationOffsetConfig() {
        return 0;
    }

    public View getCurEditPage() {
        if (textEditor != null && textEditor.currentPage >= 0) {
            View view = getPageView(textEditor.currentPage);
            if (view != null) {
                return view;
            }
        }
        return getFocusView();
    }

    public PageView getCurrentAddTextPageView() {
        return currentAddTextPageView;
    }

    public void setCurrentAddTextPageView(PageView pageView) {
        this.currentAddTextPageView = pageView;
    }

    public void setLinksEnable(boolean enabled) {
        linksEnabled = enabled;
        for (View view : childViews.values()) {
            if (view instanceof PageView) {
                ((PageView) view).setLinkHighlighting(enabled);
            }
        }
    }

    public void setDoubleClickListener(DoubleClickListener listener) {
        this.doubleClickListener = listener;
    }

    public void setUnReDoStateListener(UnReDoStateListener listener) {
        this.unReDoStateListener = listener;
        for (View view : childViews.values()) {
            if (view instanceof PageView) {
                ((PageView) view).setUnReDoStateListener(listener);
            }
        }
    }

    /** The index, in reading order, of the current search hit on SearchStore.currentPage. */
    public void setCurrentSearchBoxIdx(long index) {
        currentSearchBoxIdx = index;
        for (View view : childViews.values()) {
            if (view instanceof PageView) {
                ((PageView) view).setCurrentSearchBoxIdx(index);
            }
        }
    }

    public void clearSelection() {
        textSelected = false;
        selectionRect.setEmpty();
        for (View view : childViews.values()) {
            if (view instanceof PDFPageView) {
                ((PDFPageView) view).cancelSelection();
            }
        }
        onSelectionCleared();
    }

    /** In Copy, the finger lifted at x, y from the text it selected: the screen offers what to do with it. */
    public void onSelectionLifted(float x, float y) {
    }

    /** The text selection's handles moved: the page and the selection's first and last line. */
    public void onRegionSelected(PageParam pageParam) {
    }

    private void reportUnReDo() {
        if (unReDoStateListener != null) {
            View view = getFocusView();
            if (view instanceof PageView) {
                PageView page = (PageView) view;
                unReDoStateListener.onUnReDoStateChanged(page.hasUndo(), page.hasRedo());
            }
        }
    }

    // ---- ReaderView hooks ----

    @Override
    public void onChildSetup(int index, View view) {
        if (view instanceof PDFPageView) {
            PDFPageView page = (PDFPageView) view;
            page.mode = mode;
            page.setLinkHighlighting(linksEnabled);
            page.setUnReDoStateListener(unReDoStateListener);
            page.setScale(scale);
            RectF[] boxes = SearchStore.pageBoxes.get(index);
            page.setSearchBoxes(boxes);
            page.setCurrentSearchBoxIdx(index == SearchStore.currentPage ? currentSearchBoxIdx : -1);
        }
    }

    @Override
    public void onChildRecycled(View view) {
        if (view instanceof PDFPageView) {
            ((PDFPageView) view).dismissPopup();
        }
    }

    @Override
    public void onSettle(View view) {
        if (view instanceof PageView && ((PageView) view).updateEnabled) {
            ((PageView) view).updatePatch(false, false);
        }
    }

    @Override
    public void onScaleChanged(View view, float scale) {
        if (view instanceof PageView) {
            ((PageViewControl) view).setScale(scale);
        }
    }

    @Override
    protected void onTapped(View view, float x, float y) {
        if (textSelected) {
            clearSelection();
            return;
        }
        if (linksEnabled && mode == Mode.Viewing && view instanceof PDFPageView) {
            LinkInfo link = ((PDFPageView) view).hitLink(x, y);
            if (link != null) {
                if (link.uri != null) {
                    onLinkClick(link.uri);
                } else if (link.pageNumber >= 0) {
                    setDisplayedViewIndex(link.pageNumber);
                }
                return;
            }
        }
        super.onTapped(view, x, y);
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if (doubleClickListener != null && isInEditMode()) {
            View view = getFocusView();
            doubleClickListener.onDoubleClick(view, e.getX(), e.getY());
            return true;
        }
        return super.onDoubleTap(e);
    }

    @Override
    public void onLongPress(MotionEvent e) {
        super.onLongPress(e);
        if (mode != Mode.Viewing && mode != Mode.Copy && mode != Mode.HighLight
                && mode != Mode.UnderLine && mode != Mode.StrikeOutLine) {
            return;
        }
        View view = getFocusViewAt(e.getX(), e.getY());
        if (view instanceof PDFPageView) {
            PDFPageView page = (PDFPageView) view;
            textSelected = true;
            selectStartX = e.getX();
            selectStartY = e.getY();
            page.setAcceptModeToPageView(1);
            PageView.setTextSelecting(page, true);
            page.selectText(selectStartX, selectStartY, selectStartX + 1, selectStartY + 1);
            selectionRect.set(page.selectionRect);
        }
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (textSelected) {
            extendSelection(e2.getX(), e2.getY());
            return true;
        }
        return super.onScroll(e1, e2, distanceX, distanceY);
    }

    /** The selection runs from the long-pressed point to x, y. */
    private void extendSelection(float x, float y) {
        View view = getFocusViewAt(selectStartX, selectStartY);
        if (view instanceof PDFPageView) {
            PDFPageView page = (PDFPageView) view;
            page.selectText(selectStartX, selectStartY, x, y);
            selectionRect.set(page.selectionRect);
        }
    }

    private View getFocusViewAt(float x, float y) {
        for (View view : childViews.values()) {
            if (x >= view.getLeft() && x < view.getRight() && y >= view.getTop() && y < view.getBottom()) {
                return view;
            }
        }
        return null;
    }

    /** In Drawing, a finger draws a stroke on the page it went down on. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mode != Mode.Drawing || event.getPointerCount() > 1) {
            // after a long press the gesture detector reports no scroll: the drag extends the selection here
            if (textSelected && event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                extendSelection(event.getX(), event.getY());
            }
            boolean handled = super.onTouchEvent(event);
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                if (mode == Mode.Copy && textSelected) {
                    onSelectionLifted(event.getX(), event.getY());
                }
                markupSelectionOnLift();
            }
            return handled;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                notifyTouchDown();
                View view = getFocusViewAt(x, y);
                inkPage = view instanceof PDFPageView ? (PDFPageView) view : null;
                if (inkPage != null) {
                    inkPage.startInk(x, y, app.paint.DrawSettings.Holder.INSTANCE.penColor, app.paint.DrawSettings.Holder.INSTANCE.penSize);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (inkPage != null) {
                    inkPage.addInkPoint(x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                inkPage = null;
                onTouchUp();
                reportUnReDo();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * In the highlight, underline and strike-out modes, the text selected by a long press (and
     * drag) is marked up with the mode's kind when the finger lifts.
     */
    private void markupSelectionOnLift() {
        Annotation.Type type = mode == Mode.HighLight ? Annotation.Type.HIGHLIGHT
                : mode == Mode.UnderLine ? Annotation.Type.UNDERLINE
                : mode == Mode.StrikeOutLine ? Annotation.Type.STRIKEOUT : null;
        if (type == null || !textSelected) {
            return;
        }
        View view = getFocusViewAt(selectStartX, selectStartY);
        if (view instanceof PageView) {
            PageView.applyMarkup((PageView) view, type);
        }
        textSelected = false;
        selectionRect.setEmpty();
    }

    /** Hands the ink of every page to the core. */
    public void saveDraw() {
        for (View view : childViews.values()) {
            if (view instanceof PDFPageView) {
                ((PDFPageView) view).saveEdits();
            }
        }
        InkStore.drawLines.clear();
        InkStore.redoLines.clear();
        app.drawing.ToolsRegistry.ToolsRegistryHolder.toolsInstance.getUndoQueue().clear();
        app.drawing.ToolsRegistry.ToolsRegistryHolder.toolsInstance.getRedoQueue().clear();
        reportUnReDo();
    }

    @Override
    public void onScrollRatio(float ratio) {
        if (scrollHandle != null) {
            scrollHandle.setScroll(ratio);
        }
    }
}
