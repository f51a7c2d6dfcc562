/*
 * Runnable with two jobs on an ImgToPDFChooseActivity. Any nonzero kind clears every BitmapCache
 * entry and has AppHelper launch the picker. Kind 0 stamps the load start time, shows the loading
 * view and empty view, and plays the loading animation.
 */
package app.convert.pdf;

import all.documentreader.filereader.office.viewer.convert.ImgToPDFChooseActivity;

import android.view.View;

import app.scan.adjust.BitmapCache;
import app.pdf.Image2PdfModuleCallbackImpl;
import app.ui.AppHelper;

public final class ImgToPdfStartRunnable implements Runnable {
    public final int kind;
    public final ImgToPDFChooseActivity activity;

    public ImgToPdfStartRunnable(ImgToPDFChooseActivity ref, int kind) {
        this.kind = kind;
        this.activity = ref;
    }

    @Override
    public final void run() {
        ImgToPDFChooseActivity ref = activity;
        if (kind != 0) {
            ImgToPDFChooseActivity.Companion companion = ImgToPDFChooseActivity.companion;
            BitmapCache.INSTANCE.getClass();
            // The cache is emptied before the picker opens, so a new pick starts without earlier
            // bitmaps.
            BitmapCache.INSTANCE.clearAll();
            Image2PdfModuleCallbackImpl service = AppHelper.INSTANCE.getService();
            AppHelper.INSTANCE.launchPicker(ref);
            return;
        }
        ImgToPDFChooseActivity.Companion companion = ImgToPDFChooseActivity.companion;
        // loadStartTime is taken before the views change and holds the current time in
        // milliseconds.
        ref.loadStartTime = System.currentTimeMillis();
        if (ref.loadingView != null) {
            ref.loadingView.setVisibility(View.VISIBLE);
        }
        // A failure in playAnimation is printed and not rethrown, so the empty view below is still
        // shown.
        try {
            if (ref.loadingAnimation != null) {
                ref.loadingAnimation.playAnimation();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (ref.emptyView != null) {
            ref.emptyView.setVisibility(View.VISIBLE);
        }
    }
}
