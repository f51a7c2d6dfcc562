/*
 * A Runnable with three branches on the viewer activity: show the loading layout and, while the
 * dynamic loader reports itself unloaded, its progress view; refresh scroll handle visibility; or
 * mark the view ready.
 */
package app.dispatch2;

import all.documentreader.filereader.office.viewer.view.SplashProgressView;
import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity;
import all.documentreader.filereader.office.viewer.wps.pdf.view.PdfViewWrapper;

import android.view.View;

import app.norrevex.DynamicLoaderHelper;

public final class SplashUpdateTask implements Runnable {
    public final int kind;
    public final JaldeTro2Activity activity;

    public SplashUpdateTask(int kind, JaldeTro2Activity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                // The loading layout is shown in every kind 0 run, but the progress view only when
                // DynamicLoaderHelper reports unloaded.
                View view = this.activity.getLoadingLayout();
                if (view != null) {
                    view.setVisibility(View.VISIBLE);
                }
                if (DynamicLoaderHelper.INSTANCE.isUnloaded()) {
                    View view2 = this.activity.loadingProgress;
                    if (view2 != null) {
                        view2.setVisibility(View.VISIBLE);
                    }
                    // loadingProgress is the same field made visible just above, and its progress
                    // is set to the loader's attempt count.
                    SplashProgressView splashProgressView = this.activity.loadingProgress;
                    if (splashProgressView != null) {
                        splashProgressView.setProgress(DynamicLoaderHelper.INSTANCE.getAttemptCount());
                        return;
                    }
                    return;
                }
                return;
            case 1:
                PdfViewWrapper wrapper = this.activity.pdfViewWrapper;
                if (wrapper != null) {
                    wrapper.updateScrollHandleVisibility();
                    return;
                }
                return;
            default:
                // Sets the same viewReady flag that WrapperRefreshTask sets in its default branch.
                this.activity.viewReady = true;
                return;
        }
    }
}
