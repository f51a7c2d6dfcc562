/*
 * Runnable on a PdfConvertSuccessActivity. Kind 0 reveals the overlay and slides and fades in
 * dismissView over 333 ms. Any other kind clears BitmapCache and has AppHelper launch the picker.
 */
package app.convert.pdf;

import all.documentreader.filereader.office.viewer.convert.PdfConvertSuccessActivity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import app.scan.adjust.BitmapCache;
import app.pdf.Image2PdfModuleCallbackImpl;
import app.ui.AppHelper;

public final class SuccessAnimRunnable implements Runnable {
    public final int kind;
    public final PdfConvertSuccessActivity activity;

    public SuccessAnimRunnable(PdfConvertSuccessActivity ref, int kind) {
        this.kind = kind;
        this.activity = ref;
    }

    @Override
    public final void run() {
        PdfConvertSuccessActivity ref = activity;
        switch (kind) {
            case 0:
                if (ref.overlayView != null) {
                    ref.overlayView.setVisibility(View.VISIBLE);
                }
                View view = ref.dismissView;
                if (view != null) {
                    // The offset comes from the same dimension resource ActionRunnable uses, so
                    // both animations start from the same distance.
                    float dimen = (float) view.getResources().getDimensionPixelOffset(2131100336);
                    ObjectAnimator transAnim = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, new float[]{dimen, 0.0f});
                    ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(view, View.ALPHA, new float[]{0.0f, 1.0f});
                    AnimatorSet set = new AnimatorSet();
                    // Translation from the offset to 0 and alpha from 0 to 1 run together under
                    // one set duration.
                    set.play(transAnim).with(alphaAnim);
                    set.setDuration(333L);
                    // ShowViewOnAnimationStart receives the same view and is attached before
                    // start.
                    set.addListener(new ShowViewOnAnimationStart(view));
                    set.start();
                }
                break;
            default:
                PdfConvertSuccessActivity.Companion companion = PdfConvertSuccessActivity.LAUNCHER;
                BitmapCache.INSTANCE.getClass();
                // All cached bitmaps are dropped before the picker opens.
                BitmapCache.INSTANCE.clearAll();
                Image2PdfModuleCallbackImpl service = AppHelper.INSTANCE.getService();
                AppHelper.INSTANCE.launchPicker(ref);
                break;
        }
    }
}
