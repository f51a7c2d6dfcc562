/*
 * Runs one of three UI actions on a PDFToBeldeRaActivity, picked by the mode fixed at
 * construction: hide the action text, run the activity's back-press path through
 * invokeSuperOnBackPressed, or show or hide the action text from the PDF view's scroll and busy
 * state.
 */
package app.pdf.convert;

import all.documentreader.filereader.office.viewer.wps.dratetro.PDFToBeldeRaActivity;

import android.view.View;

public final class ConvertTask implements Runnable {
    /** case 0 → actionText.setVisibility(INVISIBLE); case 1 → invokeSuperOnBackPressed; default → updateActionTextVisibility. */
    public final int mode;
    public final PDFToBeldeRaActivity activity;

    public ConvertTask(PDFToBeldeRaActivity activity, int mode) {
        this.mode     = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                if (activity.actionText != null) {
                    activity.actionText.setVisibility(View.INVISIBLE);
                }
                return;
            case 1:
                PDFToBeldeRaActivity.invokeSuperOnBackPressed(activity);
                return;
            default:
                if (activity.pdfView == null) return;
                // The text is visible when scrolling is enabled or the reader is not busy, and
                // hidden only when scrolling is off while the reader is busy.
                if (activity.pdfView.isScrollEnabled()
                        || !activity.pdfView.isReaderBusy()) {
                    if (activity.actionText != null) {
                        activity.actionText.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (activity.actionText != null) {
                        activity.actionText.setVisibility(View.INVISIBLE);
                    }
                }
        }
    }
}
