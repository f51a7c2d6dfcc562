/*
 * First step of the capture animation: it shows the slide view and animates its translationY to
 * startX over 400 ms, then runs TakePhotoAnimRunnable as the end action. The animator is kept in
 * activity.slideAnimator. It stays null when slideView is null, and then the follow-up animation
 * never starts.
 */
package app.obvalia;

import all.documentreader.filereader.office.viewer.scan.TakePhotoActivity;

import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.appcompat.widget.AppCompatImageView;

import app.helpers.AppHelper;
import app.viewer.base.ZeroArgAction;

public final class TakePhotoSlideRunnable implements Runnable {

    public TakePhotoSlideRunnable(TakePhotoActivity takePhotoActivity, int startX, float startY, float startScaleX, float startScaleY, float endY, AppCompatImageView appCompatImageView, ZeroArgAction zeroArgAction) {

        this.activity = takePhotoActivity;
        this.startX = startX;
        this.startY = startY;
        this.startScaleX = startScaleX;
        this.startScaleY = startScaleY;
        this.endY = endY;
        this.cameraIcon = appCompatImageView;
        this.overlay = zeroArgAction;
    }

    @Override
    public final void run() {

        TakePhotoActivity takePhotoActivity = activity;
        int startX = this.startX;
        float startY = this.startY;
        float startScaleX = this.startScaleX;
        float startScaleY = this.startScaleY;
        float endY = this.endY;
        AppCompatImageView appCompatImageView = cameraIcon;
        ZeroArgAction zeroArgAction = overlay;
        // Returns before any view is touched when the activity is finishing or destroyed, leaving
        // slideAnimator unchanged.
        if (AppHelper.isDestroyedOrFinishing(takePhotoActivity)) {
            return;
        }
        View view = takePhotoActivity.slideView;
        if (view != null) {
            view.setVisibility(0);
        }
        View view2 = takePhotoActivity.slideView;
        ViewPropertyAnimator duration = null;
        if (view2 != null) {
            ViewPropertyAnimator animate = view2.animate();
            if (animate != null) {
                // startX is an int widened to float and used as the target translationY.
                ViewPropertyAnimator translationY = animate.translationY(startX);
                if (translationY != null) {
                    ViewPropertyAnimator duration2 = translationY.setDuration(400L);
                    if (duration2 != null) {
                        // The four floats are forwarded in order: startY becomes the follow-up's
                        // scaleX, startScaleX its scaleY, startScaleY its translateX and endY its
                        // translateY.
                        duration = duration2.withEndAction(new TakePhotoAnimRunnable(takePhotoActivity, startY, startScaleX, startScaleY, endY, appCompatImageView, zeroArgAction));
                    }
                }

            }
        }
        takePhotoActivity.slideAnimator = duration;
    }

    public final TakePhotoActivity activity;

    public final int startX;

    public final float startY;

    public final float startScaleX;

    public final float startScaleY;

    public final float endY;

    public final AppCompatImageView cameraIcon;

    public final ZeroArgAction overlay;
}
