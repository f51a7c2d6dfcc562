/*
 * A Runnable for progress and page updates on three target types, chosen by kind: 0 updates the
 * PDF viewer's page indicator, 1 forwards progress to a PdfToWordTask, and 2 sets the WPS viewer's
 * loading text. The target is cast in each branch, and other kinds do nothing.
 */
package app.dispatch2;

import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity;
import all.documentreader.filereader.office.viewer.wps.pdf.view.PdfViewWrapper;
import all.documentreader.filereader.office.viewer.wps.wps.WPSViewer2Activity;

import android.widget.TextView;


import java.util.Arrays;
import java.util.List;

import app.common.LocaleUtils;
import pdf.convert.PdfToWordTask;
import dratetro.PdfToWordHelper;

public final class ViewerUpdateTask implements Runnable {
    public final int kind;
    public final Object target;
    public final int index;

    public ViewerUpdateTask(Object target, int index, int kind) {
        this.kind = kind;
        this.target = target;
        this.index = index;
    }

    @Override
    public final void run() {
        Object target = this.target;
        int index = this.index;
        switch (kind) {
            case 0:
                JaldeTro2Activity activity = (JaldeTro2Activity) target;
                // n stays 0 when there is no wrapper, and with n at 0 nothing is shown.
                int n = 0;
                PdfViewWrapper wrapper = activity.pdfViewWrapper;
                if (wrapper != null) {
                    n = wrapper.getPageCount();
                }
                if (n > 0) {
                    TextView view = activity.pageNumberView;
                    if (view != null) {
                        // index is zero-based: index 4 on a 12-page document shows 5 / 12, with
                        // both numbers formatted in the activity's configured locale.
                        view.setText(String.format(LocaleUtils.getConfigLocale(activity), "%d", Arrays.copyOf(new Object[]{index + 1}, 1))
                                + " / "
                                + String.format(LocaleUtils.getConfigLocale(activity), "%d", Arrays.copyOf(new Object[]{n}, 1)));
                    }
                    // The page number is shown only after its text has been set.
                    activity.showPageNumber();
                    return;
                }
                return;
            // The index is passed on as the progress value.
            case 1:
                ((PdfToWordTask) target).reportProgress(index);
                return;
            case 2:
                WPSViewer2Activity activity2 = (WPSViewer2Activity) target;
                TextView textView = activity2.getLoadingText();
                if (textView != null) {
                    // The loading text comes from a string resource filled with the activity's
                    // formatPercent of the index.
                    textView.setText(activity2.getString(2131755229, activity2.formatPercent(index)));
                    return;
                }
                return;
        }
    }
}
