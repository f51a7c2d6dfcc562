/*
 * Declares what a reader view can ask of one page view: scaling, text and annotation selection,
 * starting, committing or discarding markups, undo and redo of edits, link hit testing and
 * highlighting, showing search boxes, and getting or setting an accept mode value.
 */
package lib.pdfeditor;

import android.graphics.RectF;

import pdfcore.AnnotationTarget;

public interface PageViewControl {

    void setScale(float scale);

    void clearSelection();

    void deleteSelectedAnnotation();

    int getAcceptModeToPageView();

    LinkInfo hitLink(float x, float y);

    void invalidateAnnotations();

    void cancelSelection();

    void reloadPage();

    void setChangeReporter(Runnable reporter);

    AnnotationTarget startAnnotationAt(PDFReaderView.Mode mode, float x, float y);

    void clearMarkups();

    void saveEdits();

    void undoEdit();

    void redoEdit();

    void commitAnnotations();

    void selectAllText();

    void setAcceptModeToPageView(int acceptMode);

    void discardAnnotations();

    boolean canStartAnnotation(Annotation.Type type);

    void setLinkHighlighting(boolean highlight);

    void setSearchBoxes(RectF[] searchBoxes);
}
