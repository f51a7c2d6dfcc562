/*
 * A Kotlin callback that refreshes the viewer's toolbar for kind 0 and, for any other kind, marks
 * that no dialog is showing.
 */
package app.dispatch2;

import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity;

public final class ActivityFlagTask implements kotlin.jvm.functions.Function0<Object> {
    public final int kind;
    public final JaldeTro2Activity activity;

    public ActivityFlagTask(int kind, JaldeTro2Activity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        JaldeTro2Activity pdfViewer2Activity = this.activity;
        switch (kind) {
            case 0:
                pdfViewer2Activity.refreshToolbar();
                return kotlin.Unit.INSTANCE;
            // Every non-zero kind lands here, not only 1.
            default:
                pdfViewer2Activity.dialogShowing = false;
                return kotlin.Unit.INSTANCE;
        }
    }
}
