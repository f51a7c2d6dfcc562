/*
 * A Kotlin no-argument callback with three branches on the viewer activity: it returns the result
 * of handleLoaded, opens a tool panel that was deferred and then shows the page number, or clears
 * the dialog flag.
 */
package app.dispatch2;

import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity;

public final class ActivityCallTask implements kotlin.jvm.functions.Function0<Object> {
    public final int kind;
    public final JaldeTro2Activity activity;

    public ActivityCallTask(int kind, JaldeTro2Activity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return JaldeTro2Activity.handleLoaded(this.activity);
            case 1:
                JaldeTro2Activity pdfViewer2Activity = this.activity;
                // A positive pendingPanel is a panel number stored by ModeSwitchTask while the
                // overlay was shown; it is reset to 0 before opening so a later call does not open
                // it again.
                int i = pdfViewer2Activity.pendingPanel;
                if (i > 0) {
                    pdfViewer2Activity.pendingPanel = 0;
                    pdfViewer2Activity.openToolPanel(i, 2);
                }
                // The page number is shown through EditModeTask kind 1 via runWhenReady, and only
                // while the activity is not closing and the document is ready.
                if (!this.activity.closing && this.activity.isDocumentReady()) {
                    this.activity.runWhenReady(new EditModeTask(1, this.activity));
                }
                return kotlin.Unit.INSTANCE;
            default:
                this.activity.dialogShowing = false;
                return kotlin.Unit.INSTANCE;
        }
    }
}
