/*
 * A Runnable with five branches on the viewer activity: kinds 0 and 2 both refresh scroll handle
 * visibility, 1 hides the page number while the reader is busy, 3 shows a result toast and resets
 * the storage helper's dirs-checked flag, and any other kind marks the view ready.
 * ActivityActionTask posts kind 0.
 */
package app.dispatch2;

import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity;
import all.documentreader.filereader.office.viewer.wps.pdf.view.PdfViewWrapper;

import android.view.View;

import app.pages.decor.ToastUtils;
import app.storage3.StorageHelper;

public final class WrapperRefreshTask implements Runnable {
    public final int kind;
    public final JaldeTro2Activity activity;

    public WrapperRefreshTask(int kind, JaldeTro2Activity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                PdfViewWrapper wrapper = this.activity.pdfViewWrapper;
                if (wrapper != null) {
                    wrapper.updateScrollHandleVisibility();
                    return;
                }
                return;
            case 1:
                PdfViewWrapper wrapper2 = this.activity.pdfViewWrapper;
                // With no wrapper, or a reader that is not busy, the page number view keeps its
                // current visibility.
                if (wrapper2 != null && wrapper2.isReaderBusy()) {
                    View view = this.activity.pageNumberView;
                    if (view != null) {
                        view.setVisibility(View.INVISIBLE);
                        return;
                    }
                    return;
                }
                return;
            case 2:
                PdfViewWrapper wrapper3 = this.activity.pdfViewWrapper;
                if (wrapper3 != null) {
                    wrapper3.updateScrollHandleVisibility();
                    return;
                }
                return;
            case 3:
                // The toast is shown before the dirs-checked flag is reset to false.
                ToastUtils.showResultToast(this.activity, true, true);
                StorageHelper.INSTANCE.setDirsChecked(false);
                return;
            default:
                this.activity.viewReady = true;
                return;
        }
    }
}
