package lib.pdfeditor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewParent;

import java.util.ArrayList;

import app.core2.AppHelper;
import app.editor.task.EditAction;
import app.editor.task.EditMode;
import app.editor.task.TextEditorHelper;
import app.drawing.ToolsRegistry;
import app.jaldetro.AnnotationGeometry;
import app.jaldetro.AnnotationItem;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import freetext.FreeTextListener;
import freetext.FreeTextItem;
import helpers.InkStore;
import helpers.TextLineVisitor;
import lib.zj.editor.EditorView;
import lib.zj.pdfeditor.PageView;
import lib.zj.pdfeditor.SelectablePageView;
import lib.zj.pdfeditor.text.PDFFreeTextEditView;
import models.InkStroke;
import pdfcore.AnnotationTarget;

/**
 * The view of one PDF page: draws what the core renders (the whole page, and a sharp patch of the
 * part on screen when zoomed), the links, search hits, text selection and ink of PageView, and the
 * free-text boxes laid on the page. The text editor's calls land here; the core finds no editable
 * block, so editing never starts (see ZjPDFCore).
 */
public class PDFPageView extends PageView implements PageViewControl, SelectablePageView {
    /** Hears the page's annotation popup actions. */
    public interface AnnotationListener {
        void onSelectionChanged(int count);

        void onAnnotationAction(int page, int action, View pageView);

        boolean isReadOnly();

        void onReadOnlyAction();
    }

    /** Hears the text editor of the page. */
    public interface EditorCallback {
        void onEditModeChanged(EditMode mode);

        void onEditStarted(boolean isTextEdit);

        void onCursorMoved();

        void onBlockSelected(RectF rect, int order);

        void onBlockRectChanged(RectF rect);

        void onBlockSwitched();

        void onBlockNotEditable();

        void onItemSelecting();

        void onSelectStyleChanged(EditAction action, ZjPDFCore.SelectInfo info);

        void onFontStyleChanged(EditAction action, ZjPDFCore.FontInfo info);

        void onImageSelected(RectF rect);

        void onImageMoved();

        void onImageRotated();

        void onImageScaled();
    }

    /** Work the text editor left waiting for its page's blocks. */
    public interface PageHook {
    }

    public ZjPDFCore pdfCore;
    public final ArrayList<AnnotationItem> annotationItems = new ArrayList<>();
    public final ArrayList<PDFFreeTextEditView> freeTextViews = new ArrayList<>();
    /** The page's annotations as last read; PdfActionRunnable 6 turns its free-text ones into [freeTextItems]. */
    public Annotation[] annotations;
    public final ArrayList<FreeTextItem> freeTextItems = new ArrayList<>();
    public PDFFreeTextEditView currentFreeText;
    public AnnotationListener annotationListener;
    public FreeTextListener freeTextListener;
    public long lastTextClickTime;
    /** Set when the page must be drawn again (the document changed under it). */
    public volatile boolean dirty;
    public PDFReaderView.Mode mode = PDFReaderView.Mode.Viewing;
    public Runnable changeReporter;
    public int selectedAnnotation = -1;
    // the text editor's state, drawn by the editor
    public TextEditorHelper textEditor;
    public EditorView editorView;
    public boolean editPopShowing;
    public boolean editPopChanged;
    public boolean selectPopChanged;
    public boolean blockPopChanged;
    public boolean imagePopChanged;
    public boolean editHandleVisible;
    public boolean editCursorVisible;
    public final RectF cursorRect = new RectF();
    public final RectF selectStart = new RectF();
    public final RectF selectEnd = new RectF();
    public int editPage = -1;
    public int editBlock = -1;
    public int editImage = -1;

    public PDFPageView(Context context, ZjPDFCore core, Point parentSize) {
        super(context, parentSize);
        this.pdfCore = core;
    }

    public static PDFReaderView.Mode getEditMode(PDFPageView view) {
        return view.mode;
    }

    public static FreeTextListener getFreeTextListener(PDFPageView view) {
        return view.freeTextListener;
    }

    public void setNewCore(ZjPDFCore core) {
        this.pdfCore = core;
        dirty = true;
    }

    /** Shows the page at its new size once the size is known. */
    public void updatePage(int page, PointF size, float zoom, boolean refresh) {
        setPage(page, size, zoom, refresh);
    }

    /** Called on the render thread when a draw of the page finished. */
    public void onPageRendered() {
        dirty = false;
    }

    // ---- PageView ----

    @Override
    public LinkInfo[] getLinkInfo() {
        return pdfCore == null ? null : pdfCore.getPageLinks(page);
    }

    @Override
    public TextChar[][] getText() {
        return pdfCore == null ? null : pdfCore.text(page);
    }

    @Override
    public void clearSelectedAnnotation() {
        setSelectedAnnotation(-1, null);
    }

    @Override
    public CancellableTask<Void, Boolean> newRenderTask(Bitmap b, int w, int h, int x, int y, int pw, int ph) {
        return new DrawPageTask(this, pdfCore, b, w, h, x, y, pw, ph);
    }

    @Override
    public CancellableTask<Void, Boolean> newPageTask(Bitmap b, int w, int h, int x, int y, int pw, int ph) {
        return new RenderPageTask(this, pdfCore, b, w, h, pw, ph);
    }

    @Override
    public CancellableTask<Void, Boolean> newPatchTask(Bitmap b, int w, int h, int x, int y, int pw, int ph) {
        return new UpdatePageTask(this, pdfCore, b, w, h, x, y, pw, ph);
    }

    /** Hands the selected text, one box per line, to the core as a markup of the given kind. */
    @Override
    public void markupSelection(Annotation.Type type) {
        if (pdfCore == null) {
            return;
        }
        if (textLines == null) {
            textLines = getText();
        }
        final ArrayList<RectF> boxes = new ArrayList<>();
        iterateSelection(new TextLineVisitor() {
            RectF line;

            @Override
            public void startLine() {
                line = null;
            }

            @Override
            public void addChar(TextChar ch) {
                if (line == null) {
                    line = new RectF(ch);
                } else {
                    line.union(ch);
                }
            }

            @Override
            public void endLine() {
                if (line != null) {
                    boxes.add(line);
                }
            }
        });
        if (pdfCore.addMarkupAnnotation(page, boxes.toArray(new RectF[0]), type)) {
            refreshPage();
            if (changeReporter != null) {
                changeReporter.run();
            }
        }
    }

    @Override
    public void requestWordCount(final int pageIndex, final Context context) {
        final ZjPDFCore core = pdfCore;
        if (core == null) {
            return;
        }
        final Context appContext = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                int words = 0;
                TextChar[][] lines = core.text(pageIndex);
                if (lines != null) {
                    for (TextChar[] line : lines) {
                        boolean inWord = false;
                        for (TextChar ch : line) {
                            boolean letter = !Character.isWhitespace(ch.c);
                            if (letter && !inWord) {
                                words++;
                            }
                            inWord = letter;
                        }
                    }
                }
                Intent intent = new Intent(AppHelper.decodeString("", ""));
                intent.putExtra(AppHelper.decodeString("", ""), words);
                intent.putExtra(AppHelper.decodeString("", ""), pageIndex);
                LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
            }
        }).start();
    }

    /** Starts the text editor on the page (or ends it when page is -1). */
    @Override
    public void updateEditMode(int pageIndex, EditorCallback callback) {
        if (pageIndex < 0 || pdfCore == null) {
            if (textEditor != null) {
                textEditor.setState(EditMode.NONE, false);
            }
            return;
        }
        if (textEditor == null) {
            textEditor = new TextEditorHelper(this, callback);
        }
        textEditor.setCore(pdfCore);
        textEditor.setPage(pageIndex);
        ViewParent parent = getParent();
        if (parent instanceof PDFReaderView) {
            ((PDFReaderView) parent).textEditor = textEditor;
        }
    }

    // ---- annotations and free text ----

    public void setSelectedAnnotation(int index, Annotation annotation) {
        selectedAnnotation = index;
        annotState = index < 0 ? AnnotState.Annot_None : AnnotState.Annot_After_Select;
        setItemSelectBox(annotation);
    }

    public void redrawAnnotations(boolean reload) {
        if (reload) {
            refreshPage();
        } else {
            invalidateOverlay();
        }
    }

    public void dismissPopup() {
        dismissCopyPopup();
        dismissActionPopup();
    }

    /** Hides the frame of every box but the current one before a box takes the focus. */
    public void prepareFreeTextSelection() {
        for (PDFFreeTextEditView view : freeTextViews) {
            if (view != currentFreeText) {
                view.setShowBox(false);
            }
        }
    }

    /** One free-text box for each free-text item; [reload] draws the page again as well. */
    public void updateFreeTextViews(boolean reload) {
        freeTextViews.clear();
        for (FreeTextItem item : freeTextItems) {
            freeTextViews.add(new PDFFreeTextEditView(getContext(), item.text, item.textColor, item.textSize));
        }
        refreshFreeTextState();
        redrawAnnotations(reload);
    }

    /** The free-text box being edited, or null. */
    /** The free-text box being edited, under the name the text dialog reads. */
    public PDFFreeTextEditView getEditBoxView() {
        return getFreeTextEditView();
    }

    public PDFFreeTextEditView getFreeTextEditView() {
        return currentFreeText;
    }

    /** Sets the edited free-text box's size (sp); with relayout, the page lays it out again at once. */
    public void setFreeTextSize(int size, boolean relayout) {
        if (currentFreeText == null) {
            return;
        }
        currentFreeText.setTextSize(size);
        if (relayout) {
            currentFreeText.requestLayout();
        }
    }

    public void refreshFreeTextState() {
        if (currentFreeText != null && !freeTextViews.contains(currentFreeText)) {
            currentFreeText = null;
        }
        requestLayout();
    }

    // ---- ink ----

    /** Starts a stroke at x, y (parent coordinates). */
    public void startInk(float x, float y, int color, float width) {
        ensureInkLists();
        InkStore.getDrawLines(page).add(new InkStroke(color, width, getScale()));
        InkStore.getRedoLines(page).clear();
        ToolsRegistry.ToolsRegistryHolder.toolsInstance.getRedoQueue().clear();
        keepInUndoHistory();
        addInkPoint(x, y);
    }

    /** The ink tool's undo history (newest first), which the edit bar's undo takes from, gets a stroke of this page. */
    private void keepInUndoHistory() {
        AnnotationGeometry stroke = new AnnotationGeometry();
        stroke.page = page;
        ToolsRegistry.ToolsRegistryHolder.toolsInstance.getUndoQueue().addFirst(stroke);
    }

    /** Hands the page's strokes to the core as one ink annotation and forgets them. */
    @Override
    public void saveEdits() {
        ArrayList<InkStroke> strokes = InkStore.getDrawLines(page);
        if (pdfCore == null || strokes == null || strokes.isEmpty()) {
            return;
        }
        PointF[][] points = new PointF[strokes.size()][];
        int[] colors = new int[strokes.size()];
        float[] widths = new float[strokes.size()];
        for (int i = 0; i < strokes.size(); i++) {
            InkStroke stroke = strokes.get(i);
            points[i] = stroke.points.toArray(new PointF[0]);
            colors[i] = stroke.color;
            widths[i] = stroke.width / stroke.scale;
        }
        if (getContext() instanceof all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity) {
            // the viewer's ink task adds the annotation off the main thread, then InkAddTask redraws the pages
            all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity activity =
                    (all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity) getContext();
            util.AppExecutors.getInstance(activity).executor.execute(
                    new app.pdf.actions.PdfBackgroundTask(activity, page, points, colors, widths, new app.jaldetro.InkStroke()));
        } else {
            pdfCore.addInkAnnotation(page, points, colors, widths);
        }
        strokes.clear();
        InkStore.getRedoLines(page).clear();
        refreshPage();
        if (changeReporter != null) {
            changeReporter.run();
        }
    }

    @Override
    public void undoEdit() {
        ArrayList<InkStroke> strokes = InkStore.getDrawLines(page);
        if (strokes != null && !strokes.isEmpty()) {
            InkStroke last = strokes.remove(strokes.size() - 1);
            ensureInkLists();
            InkStore.getRedoLines(page).add(last);
            invalidateOverlay();
        }
    }

    @Override
    public void redoEdit() {
        ArrayList<InkStroke> undone = InkStore.getRedoLines(page);
        if (undone != null && !undone.isEmpty()) {
            InkStroke stroke = undone.remove(undone.size() - 1);
            ensureInkLists();
            InkStore.getDrawLines(page).add(stroke);
            keepInUndoHistory();
            invalidateOverlay();
        }
    }

    @Override
    public void discardAnnotations() {
        ArrayList<InkStroke> strokes = InkStore.getDrawLines(page);
        if (strokes != null) {
            strokes.clear();
        }
        ArrayList<InkStroke> undone = InkStore.getRedoLines(page);
        if (undone != null) {
            undone.clear();
        }
        invalidateOverlay();
    }

    @Override
    public void commitAnnotations() {
        saveEdits();
    }

    // ---- PageViewControl ----

    @Override
    public void setScale(float scale) {
        zoom = scale;
    }

    @Override
    public void deleteSelectedAnnotation() {
        if (selectedAnnotation >= 0 && selectedAnnotation < annotationItems.size()) {
            annotationItems.remove(selectedAnnotation);
        }
        setSelectedAnnotation(-1, null);
        if (changeReporter != null) {
            changeReporter.run();
        }
    }

    /** The link under x, y (parent coordinates), or null. */
    @Override
    public LinkInfo hitLink(float x, float y) {
        if (links == null) {
            return null;
        }
        float scale = getScale();
        float px = (x - getLeft()) / scale;
        float py = (y - getTop()) / scale;
        for (LinkInfo link : links) {
            if (link.rect.contains(px, py)) {
                return link;
            }
        }
        return null;
    }

    @Override
    public void invalidateAnnotations() {
        dismissPopup();
        annotationItems.clear();
    }

    @Override
    public void cancelSelection() {
        setTextSelecting(this, false);
        clearSelection();
        dismissCopyPopup();
    }

    @Override
    public void reloadPage() {
        refreshPage();
    }

    @Override
    public void setChangeReporter(Runnable reporter) {
        this.changeReporter = reporter;
    }

    /** Ink is drawn stroke by stroke through startInk; no other annotation starts from a touch. */
    @Override
    public AnnotationTarget startAnnotationAt(PDFReaderView.Mode mode, float x, float y) {
        return null;
    }

    @Override
    public void clearMarkups() {
        clearSelection();
    }

    /** Selects every line of the page. */
    @Override
    public void selectAllText() {
        if (pageSize == null) {
            return;
        }
        selectionRect.set(0, 0, pageSize.x / Math.max(pageScale, 0.0001f), pageSize.y / Math.max(pageScale, 0.0001f));
        setTextSelecting(this, true);
        if (textLines == null) {
            float scale = getScale();
            selectText(getLeft(), getTop(), getLeft() + selectionRect.right * scale, getTop() + selectionRect.bottom * scale);
        } else {
            invalidateOverlay();
        }
    }

    @Override
    public boolean canStartAnnotation(Annotation.Type type) {
        return type == Annotation.Type.INK;
    }

    // ---- SelectablePageView ----

    @Override
    public boolean copyText() {
        return copySelectedText();
    }

    @Override
    public void applyMarkup() {
        applyMarkup(this, Annotation.Type.HIGHLIGHT);
    }

    // ---- what the text editor asks of the page ----

    /** Opens the keyboard on the editor's input. */
    public void startTextEdit() {
        EditorView input = getEditorView();
        input.inputRequested = true;
        input.showInput();
    }

    public float getEditorScale() {
        return getScale();
    }

    public float getEditorSourceScale() {
        return pageScale;
    }

    public EditorView getEditorView() {
        if (editorView == null) {
            editorView = new EditorView(getContext());
            ViewParent parent = getParent();
            if (parent instanceof PDFReaderView) {
                editorView.editorListener = new EditModeCallback((PDFReaderView) parent);
            }
            addView(editorView, 1, 1);
        }
        return editorView;
    }

    public void setEditTarget(int pageIndex, int block, int image) {
        editPage = pageIndex;
        editBlock = block;
        editImage = image;
    }

    /** Redraws the edit overlay (the reader wrapper's name). */
    public void refreshDisplay() {
        refreshEditor();
    }

    public void refreshEditor() {
        invalidateOverlay();
    }

    public void updateEditorPop(boolean show) {
        editPopShowing = show;
        editPopChanged = true;
    }

    public void setShowingEditorPop(boolean show) {
        editPopShowing = show;
    }

    public void clearEditorFrame() {
        editHandleVisible = false;
        editCursorVisible = false;
        invalidateOverlay();
    }

    public void clearImageFrame() {
        editImage = -1;
        invalidateOverlay();
    }

    public void setCursorRect(RectF rect) {
        cursorRect.set(rect);
        editCursorVisible = true;
        invalidateOverlay();
    }

    public void setSelectRange(RectF start, RectF end) {
        selectStart.set(start);
        selectEnd.set(end);
        invalidateOverlay();
    }

    /** Scrolls the reader so that rect (page units) is on screen. */
    public void scrollToRect(RectF rect) {
        ViewParent parent = getParent();
        if (parent instanceof PDFReaderView) {
            ((PDFReaderView) parent).setDisplayedViewIndex(page);
        }
    }
}
