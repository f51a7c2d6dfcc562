/*
 * Two page-based steps share this Runnable, selected by the id given as the second constructor
 * argument: id 0 scrolls the reader to the stored page and reapplies window insets, and any other
 * id calls undoAnnotation on the core for that page and then posts a PdfActionRunnable for the
 * same page.
 */
package app.pdf.actions;

import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity;

import android.os.Handler;

import app.core2.AppHelper;
import lib.pdfeditor.PDFReaderView;
import lib.pdfeditor.ZjPDFCore;

public final class PdfJumpUndoTask implements Runnable {
    public final int $r8$classId;
    public final JaldeTro2Activity activity;
    public final int page;

    /**
     * Arguments come page first and id second, unlike JaldeTroTask, which takes the id last.
     */
    public PdfJumpUndoTask(int i, int i2, JaldeTro2Activity jaldeTro2Activity) {
        this.$r8$classId = i2;
        this.activity = jaldeTro2Activity;
        this.page = i;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Handler handler;
        PdfActionRunnable task;
        int page = this.page;
        JaldeTro2Activity activity = this.activity;
        switch (this.$r8$classId) {
            case 0:
                // Scrolling is skipped for a finishing or destroyed activity and for a negative
                // page.
                if (!activity.isFinishing() && !activity.isDestroyed() && page >= 0) {
                    PDFReaderView pDFReaderView = activity.readerView;
                    if (pDFReaderView != null) {
                        pDFReaderView.scrollToPage(page);
                    }
                    activity.applyInsets(WindowInsetsHelper.INSTANCE);
                    return;
                }
                return;
            default:
                try {
                    ZjPDFCore zjPDFCore = activity.pdfCore;
                    if (zjPDFCore != null) {
                        zjPDFCore.undoAnnotation(page);
                    }
                } catch (Throwable th) {
                    app.errors.AppHelper.reportError(AppHelper.decodeString("", ""), th);
                }
                // The follow-up is posted even when the core is null or undo threw, so a
                // PdfActionRunnable for this page is always queued.
                handler = activity.handler;
                task = new PdfActionRunnable(activity, page, 0);
                handler.post(task);
                return;
        }
    }
}
