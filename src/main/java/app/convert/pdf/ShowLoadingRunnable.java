/*
 * Runnable on an ImageSingleChooseActivity. Any nonzero kind records a start time and shows the
 * empty view, the loading animation and the image list. Kind 0 shows the rationale dialog, but
 * only while the activity is resumed.
 */
package app.convert.pdf;

import all.documentreader.filereader.office.viewer.convert.ImageSingleChooseActivity;

import android.view.View;

public final class ShowLoadingRunnable implements Runnable {
    public final int kind;
    public final ImageSingleChooseActivity activity;

    public ShowLoadingRunnable(ImageSingleChooseActivity ref, int kind) {
        this.kind = kind;
        this.activity = ref;
    }

    @Override
    public final void run() {
        ImageSingleChooseActivity ref = activity;
        if (kind != 0) {
            ImageSingleChooseActivity.Companion companion = ImageSingleChooseActivity.companion;
            // startTime holds the current time in milliseconds, taken before any view changes.
            ref.startTime = System.currentTimeMillis();
            if (ref.emptyView != null) {
                ref.emptyView.setVisibility(View.VISIBLE);
            }
            // A failure in playAnimation is printed, not rethrown, so the image list is still made
            // visible.
            try {
                if (ref.loadingAnimation != null) {
                    ref.loadingAnimation.playAnimation();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            if (ref.imageList != null) {
                ref.imageList.setVisibility(View.VISIBLE);
            }
        } else {
            ImageSingleChooseActivity.Companion companion = ImageSingleChooseActivity.companion;
            // The isResumed check keeps the dialog from opening while the activity is not resumed.
            if (ref.isResumed) {
                ref.showRationaleDialog();
            }
        }
    }
}
