/*
 * On click, applies a STRIKEOUT markup through PageView.applyMarkup and reports action code 4 for
 * this page to the annotation listener. When the listener reports read-only, the popup is
 * dismissed and onReadOnlyAction runs instead.
 */
package lib.pdfeditor;

import android.view.View;

import lib.zj.pdfeditor.PageView;

public final class StrikeoutClickListener implements View.OnClickListener {
    public final PDFPageView pageView;
    public final int pageIndex;

    public StrikeoutClickListener(PDFPageView pageView, int pageIndex) {
        this.pageView = pageView;
        this.pageIndex = pageIndex;
    }

    @Override
    public final void onClick(View v) {
        if (pageView.annotationListener != null && pageView.annotationListener.isReadOnly()) {
            pageView.dismissPopup();
            pageView.annotationListener.onReadOnlyAction();
        } else {
            PageView.applyMarkup(pageView, Annotation.Type.STRIKEOUT);
            if (pageView.annotationListener != null) {
                pageView.annotationListener.onAnnotationAction(pageIndex, 4, pageView);
            }
        }
    }
}
