package app.runner;

import androidx.core.view.ViewPropertyAnimatorCompat;

/** A view's running property animation, as ViewUtils.animators keeps it per view. */
public final class ViewAnimation {
    public final ViewPropertyAnimatorCompat animator;

    public ViewAnimation(ViewPropertyAnimatorCompat animator) {
        this.animator = animator;
    }
}
