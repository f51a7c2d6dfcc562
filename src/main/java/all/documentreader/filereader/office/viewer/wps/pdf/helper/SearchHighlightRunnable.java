/*
 * Runnable whose work depends on a mode chosen at construction. Mode 0 expects a
 * ZjPdfSearch2Helper2 owner and refreshes the search message. Any other mode expects a
 * PdfSearchPanel owner: it jumps to the stored match page, selects the stored box index and
 * restarts the search. Pairing a mode with the wrong owner type throws ClassCastException.
 */
package all.documentreader.filereader.office.viewer.wps.pdf.helper;

import lib.pdfeditor.PDFReaderView;

public final class SearchHighlightRunnable implements Runnable {
    public final Object owner;
    public final int mode;

    public SearchHighlightRunnable(Object owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                PdfSearchPanel panel = ((ZjPdfSearch2Helper2) owner).panel;
                // The message is shown as active if either flag is set, using a non-short-circuit
                // OR of the two booleans.
                panel.showSearchMessage(panel.searchActive | panel.resultsShown);
                break;
            default:
                PdfSearchPanel p2 = ((PdfSearchPanel) owner);
                if (p2.viewWrapper != null) {
                    // The long page index is narrowed to int. Values beyond int range would wrap.
                    p2.viewWrapper.setDisplayedViewIndex((int) PdfSearchPanel.MatchState.lastMatchIndex);
                    PDFReaderView pdfView = p2.viewWrapper;
                    if (pdfView != null) {
                        long lastQueryMillis = p2.lastQueryMillis;
                        pdfView.setCurrentSearchBoxIdx(lastQueryMillis);
                    }
                    // The search restarts only when a view is attached, so a panel without a view
                    // does nothing in this mode.
                    p2.searchFirst();
                }
                break;
        }
    }

}
