/*
 * Reacts to taps on one free-text box of a page view in AddText mode. It tracks which box is
 * current, shows that box's frame, and tells the page view's free-text listener whether a box got
 * first focus, changed focus or entered editing; closing a box is forwarded to the same listener.
 */
package lib.pdfeditor;

import android.view.View;

import freetext.FreeTextListener;
import lib.zj.pdfeditor.text.PDFFreeTextEditView;

public final class FreeTextEditListener implements PDFFreeTextEditView.EditListener {

    public final PDFPageView pageView;
    public final PDFFreeTextEditView textView;

    public FreeTextEditListener(PDFPageView pageView, PDFFreeTextEditView textView) {
        this.pageView = pageView;
        this.textView = textView;
    }

    @Override
    public final void onTextEditTapped() {
        // Taps within 200 ms of the last accepted tap are dropped without updating the timestamp,
        // so taps at 0, 150 and 250 ms accept the first and the third.
        if (System.currentTimeMillis() - pageView.lastTextClickTime < 200) {
            return;
        }
        pageView.lastTextClickTime = System.currentTimeMillis();
        if (PDFPageView.getEditMode(pageView) != PDFReaderView.Mode.AddText) {
            return;
        }

        pageView.prepareFreeTextSelection();
        // move the tapped view to the end of the list
        if (pageView.freeTextViews.contains(textView)) {
            PDFPageView pageView = this.pageView;
            pageView.freeTextViews.remove(textView);
            pageView.freeTextViews.add(textView);
        }

        FreeTextListener listener = PDFPageView.getFreeTextListener(pageView);
        if (pageView.currentFreeText == null) {
            if (listener != null) {
                listener.onFirstTextFocused(textView.getTextColor(), textView.getOriginFontSize());
            }
            pageView.currentFreeText = textView;
        } else if (pageView.currentFreeText.get_id() == textView.get_id()) {
            PDFPageView pageView = this.pageView;
            if (pageView.currentFreeText.boxShowing) {
                pageView.currentFreeText.setShowBox(false);
                pageView.currentFreeText.setVisibility(View.GONE);
                if (listener != null) {
                    listener.onTextEditStarted(pageView.currentFreeText.get_id(), pageView.currentFreeText.getText(), pageView);
                }
            } else if (listener != null) {
                listener.onTextFocused(textView.getTextColor(), textView.getOriginFontSize());
            }
        } else {
            // Switching boxes hides the old box's frame before the tapped one becomes current.
            pageView.currentFreeText.setShowBox(false);
            if (listener != null) {
                listener.onTextFocused(textView.getTextColor(), textView.getOriginFontSize());
            }
            pageView.currentFreeText = textView;
        }

        // Runs after all three branches, so even after the start-editing branch hid the frame,
        // setShowBox(true) is called again on the view that is now GONE.
        PDFFreeTextEditView mNewText = pageView.currentFreeText;
        if (mNewText != null) {
            mNewText.setShowBox(true);
            pageView.currentFreeText.bringToFront();
        }
    }

    @Override
    public final void onTextEditClosed() {
        FreeTextListener mListener = PDFPageView.getFreeTextListener(pageView);
        if (mListener != null) {
            mListener.onTextEditClosed();
        }
    }

}
