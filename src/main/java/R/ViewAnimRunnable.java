/*
 * A posted view task chosen by kind. Kind 0 pins a ConstraintLayout child's current height into
 * its layout params. Other kinds run a pop-in animation that grows from the view's bottom-right
 * corner.
 */
package R;

import all.documentreader.filereader.office.viewer.pages.AbstractPaywallActivity;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.core2.AppHelper;
public final class ViewAnimRunnable implements Runnable {
    public final View view;

    public final int kind;

    public ViewAnimRunnable(View view, int kind) {
        this.kind = kind;
        this.view = view;
    }

    @Override
    public final void run() {
        View view = this.view;
        switch (kind) {
            case 0:
                String extraFilePath2 = AbstractPaywallActivity.EXTRA_FILE_PATH;
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                // A view without layout params makes run throw NullPointerException. Params from a
                // parent other than ConstraintLayout make the cast below throw ClassCastException.
                if (layoutParams == null) {
                    throw new NullPointerException(AppHelper.decodeString("",
                            ""));
                }
                ConstraintLayout.LayoutParams layoutParams2 = (ConstraintLayout.LayoutParams) layoutParams;
                // A height of 0 leaves the params height unchanged, for example before the first
                // layout pass. setLayoutParams still requests a new layout.
                if (view.getHeight() != 0) {
                    layoutParams2.height = view.getHeight();
                }
                view.setLayoutParams(layoutParams2);
                break;
            default:
                // Putting the pivot at width and height anchors the scale at the bottom-right. The
                // view becomes visible at 30% size and zero alpha, then grows to full size and
                // opacity over 300 ms. The overshoot interpolator's tension of 1.1 carries the
                // scale slightly past 1 before it settles.
                view.setPivotX(view.getWidth());
                view.setPivotY(view.getHeight());
                view.setScaleX(0.3f);
                view.setScaleY(0.3f);
                view.setAlpha(0.0f);
                view.setVisibility(0);
                view.animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(300L)
                        .setInterpolator(new OvershootInterpolator(1.1f)).start();
                break;
        }

    }

}
