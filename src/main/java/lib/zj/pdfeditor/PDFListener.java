package lib.zj.pdfeditor;

/**
 * Receives the PDF core's events: what happened, a progress value and any data that goes with it.
 */
public interface PDFListener {
    void onPdfEvent(int what, int progress, Object data);
}
