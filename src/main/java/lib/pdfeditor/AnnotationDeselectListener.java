/*
 * Handles a click that ends the current selection on one page view: text selecting is switched
 * off, then either the selected annotation or the text selection is cleared, and the page view's
 * annotation listener is told when one is set.
 */
package lib.pdfeditor;

import android.view.View;

import lib.zj.pdfeditor.PageView;
import android.view.ViewParent;

public final class AnnotationDeselectListener implements View.OnClickListener {

    public final PDFPageView pageView;
    public final int pageIndex;

    public AnnotationDeselectListener(PDFPageView pageView, int pageIndex) {
        this.pageView = pageView;
        this.pageIndex = pageIndex;
    }

    @Override
    public final void onClick(View v) {
        PageView.setTextSelecting(pageView, false);
        // In the Annot_After_Select state only the annotation is deselected by passing index -1
        // with a null annotation, and the reader view's selection is left untouched.
        if (pageView.annotState == PageView.AnnotState.Annot_After_Select) {
            pageView.setSelectedAnnotation(-1, null);
            if (pageView.annotationListener != null) {
                pageView.annotationListener.onSelectionChanged(0);
            }
        } else {
            pageView.clearSelection();
            ViewParent parent = pageView.getParent();
            // The reader view keeps its own selection flag and rectangle, so both are reset here;
            // any other parent is skipped.
            if (parent instanceof PDFReaderView) {
                ((PDFReaderView) parent).textSelected = false;
                ((PDFReaderView) parent).selectionRect.setEmpty();
            }
            if (pageView.annotationListener != null) {
                pageView.annotationListener.onAnnotationAction(pageIndex, 0, pageView);
            }
        }
    }
}
