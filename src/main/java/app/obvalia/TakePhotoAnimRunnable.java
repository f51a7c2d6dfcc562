/*
 * End step of the capture animation, run once the slide view finishes moving. It hides that view,
 * resets its offset, and plays a 300 ms scale-and-move animation on the camera icon. The
 * AnimationSet is stored on the activity and carries a TakePhotoAnimationListener that receives
 * the overlay action. Nothing runs once the activity is finishing or destroyed.
 */
package app.obvalia;

import all.documentreader.filereader.office.viewer.scan.TakePhotoActivity;

import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import androidx.appcompat.widget.AppCompatImageView;

import app.helpers.AppHelper;
import app.viewer.base.ZeroArgAction;

public final class TakePhotoAnimRunnable implements Runnable {

    public TakePhotoAnimRunnable(TakePhotoActivity takePhotoActivity, float scaleX, float scaleY, float translateX, float translateY, AppCompatImageView appCompatImageView, ZeroArgAction zeroArgAction) {
        this.activity = takePhotoActivity;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.translateX = translateX;
        this.translateY = translateY;
        this.cameraIcon = appCompatImageView;
        this.overlay = zeroArgAction;
    }

    @Override
    public final void run() {

        TakePhotoActivity takePhotoActivity = activity;
        float scaleX = this.scaleX;
        float scaleY = this.scaleY;
        float translateX = this.translateX;
        float translateY = this.translateY;
        AppCompatImageView appCompatImageView = cameraIcon;
        ZeroArgAction zeroArgAction = overlay;
        if(AppHelper.isDestroyedOrFinishing(takePhotoActivity)){
            return;
        }
        View view = takePhotoActivity.slideView;
        if (view != null) {
            // 8 is View.GONE. The translation is then set back to 0 so the view sits at its
            // resting position again.
            view.setVisibility(8);
        }
        View view2 = takePhotoActivity.slideView;
        if (view2 != null) {
            view2.setTranslationY(0.0f);
        }

        // Pivot type 1 is Animation.RELATIVE_TO_SELF, so 0.5, 0.5 scales around the icon's centre;
        // for example, scaleX 0.25 shrinks it to a quarter of its width.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, scaleX, 1.0f, scaleY, 1, 0.5f, 1, 0.5f);

        // Type 0 is Animation.ABSOLUTE, so translateX and translateY are pixel offsets; for
        // example, translateX 120 ends the icon 120 px to the right.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0.0f, 0, translateX, 0, 0.0f, 0, translateY);
        // true makes both child animations share the set's interpolator, and setDuration on the
        // set applies 300 ms to each of them.
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(translateAnimation);
        animationSet.setDuration(300L);
        animationSet.setAnimationListener(new TakePhotoAnimationListener(takePhotoActivity, zeroArgAction));
        takePhotoActivity.animationSet = animationSet;
        appCompatImageView.startAnimation(animationSet);
    }

    public final TakePhotoActivity activity;

    public final float scaleX;

    public final float scaleY;

    public final float translateX;

    public final float translateY;

    public final AppCompatImageView cameraIcon;

    public final ZeroArgAction overlay;
}
