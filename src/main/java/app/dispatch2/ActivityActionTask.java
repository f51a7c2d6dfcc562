/*
 * A Kotlin no-argument callback that runs one of four actions on the viewer activity, chosen by
 * the kind code fixed at construction, and returns Unit from every branch.
 */
package app.dispatch2;

import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity;

import app.billing.PdfFileHelper;

public final class ActivityActionTask implements kotlin.jvm.functions.Function0<kotlin.Unit> {
    /**
     * Selects the branch in invoke: 0, 1 and 2 each have their own action, and any other value
     * shows the page number.
     */
    public final int kind;
    public final JaldeTro2Activity activity;

    public ActivityActionTask(int kind, JaldeTro2Activity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final kotlin.Unit invoke() {
        JaldeTro2Activity pdfViewer2Activity = this.activity;
        switch (kind) {
            case 0:
                // Case 0 hands the activity to PdfFileHelper first and only then calls
                // refreshDocument.
                PdfFileHelper.process(pdfViewer2Activity);
                pdfViewer2Activity.refreshDocument();
                return kotlin.Unit.INSTANCE;
            case 1:
                // The flag is set before showOverlay runs, so code that reads overlayShown, such
                // as ModeSwitchTask, sees true from this point.
                pdfViewer2Activity.overlayShown = true;
                pdfViewer2Activity.showOverlay();
                return kotlin.Unit.INSTANCE;
            case 2:
                // The scroll handle is not updated here; a WrapperRefreshTask of kind 0 is posted
                // to the activity's handler and runs as a later message on that queue.
                pdfViewer2Activity.handler.post(new WrapperRefreshTask(0, pdfViewer2Activity));
                return kotlin.Unit.INSTANCE;
            default:
                pdfViewer2Activity.showPageNumber();
                return kotlin.Unit.INSTANCE;
        }
    }
}
