package all.documentreader.filereader.office.viewer.wps.pdf.helper;

import android.content.Context;

/** What the PDF script alert's wait is started with: the application context. */
public final class AlertParams {
    public Context context;
}
