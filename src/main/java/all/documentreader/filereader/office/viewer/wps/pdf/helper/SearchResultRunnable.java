/*
 * Runnable with two modes on a PdfSearchPanel. Mode 0 hides the panel. Any other mode moves the
 * view to the stored match page, applies the stored box index and starts the search again.
 * SearchNavClickListener posts mode 1 after its restore delay.
 */
package all.documentreader.filereader.office.viewer.wps.pdf.helper;

import lib.pdfeditor.PDFReaderView;

public final class SearchResultRunnable implements Runnable {
    public final PdfSearchPanel owner;
    public final int mode;

    public SearchResultRunnable(PdfSearchPanel owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                owner.hidePanel();
                break;
            default:
                // Without an attached view the non-zero mode does nothing, including the search
                // restart.
                if (owner.viewWrapper != null) {
                    owner.viewWrapper.setDisplayedViewIndex((int) PdfSearchPanel.MatchState.lastMatchIndex);
                    PDFReaderView pdfView = owner.viewWrapper;
                    if (pdfView != null) {
                        long lastQueryMillis = owner.lastQueryMillis;
                        pdfView.setCurrentSearchBoxIdx(lastQueryMillis);
                    }
                    owner.searchFirst();
                }
                break;
        }
    }

}
