package app.dispatch2;

import all.documentreader.filereader.office.viewer.wps.pdf.PDFViewer2Activity;

public final class ActivityPanelTask implements ud.a_2 {
    public final int kind;
    public final PDFViewer2Activity activity;

    public ActivityPanelTask(int kind, PDFViewer2Activity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        PDFViewer2Activity activity = this.activity;
        switch (kind) {
            case 0:
                activity.openToolPanel(0, 1);
                return gd.m_2.a;
            default:
                return PDFViewer2Activity.handleToolAction(activity);
        }
    }
}
