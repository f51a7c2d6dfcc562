/*
 * Runs one of three deferred UI steps on a target object picked by kind. Kind 0 reveals a
 * PdfConvertSuccessActivity's overlay and starts a 333 ms linear animation from 0 to 1, whose
 * frames FadeUpdateListener applies. Kind 1 passes a ReaderStateHolder's pages and page indexes to
 * its listener. Any other kind hides an AllFilesFragment's loading layout and re-checks its
 * add-file layout. The target must have the type its kind expects, or the cast throws
 * ClassCastException.
 */
package app.convert.pdf;

import all.documentreader.filereader.office.viewer.convert.PdfConvertSuccessActivity;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

import app.filelist.actions.AllFilesFragment;
import app.photo.ReaderStateHolder;

public final class ActionRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public ActionRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        Object t = target;
        switch (kind) {
            case 0:
                PdfConvertSuccessActivity ref = (PdfConvertSuccessActivity) t;
                if (ref.overlayView != null) {
                    ref.overlayView.setVisibility(View.VISIBLE);
                }
                // The dimension resource is read in pixels and becomes the starting vertical
                // offset, which FadeUpdateListener shrinks to zero as progress runs from 0 to 1.
                float density = (float) ref.getResources().getDimensionPixelOffset(2131100336);
                ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
                animator.setDuration(333L);
                animator.setInterpolator(new LinearInterpolator());
                animator.addUpdateListener(new FadeUpdateListener(density, ref));
                animator.start();
                break;
            case 1:
                ReaderStateHolder holder = (ReaderStateHolder) t;
                // With no listener set, the page data is not delivered anywhere.
                if (holder.listener != null) {
                    holder.listener.onPagesChanged(holder.pages, holder.pageIndexes);
                }
                break;
            default:
                AllFilesFragment frag = (AllFilesFragment) t;
                if (frag.loadingLayout != null) {
                    frag.loadingLayout.setVisibility(View.GONE);
                }
                // The flag is cleared before checkAddFileLayoutVisible is called, so that call
                // sees the updated value.
                frag.hasLoadingAnimation = false;
                frag.checkAddFileLayoutVisible();
                break;
        }
    }
}
