/*
 * Runs after each layout pass of a NavigationView and updates its inset drawing. It first checks
 * whether the view starts at the top of the screen. Only when that answer changes does it update
 * the shared inset state and the header's top padding. It then sets top-inset foreground drawing
 * from the same answer. It also sets bottom-inset drawing from the hosting activity, found by
 * unwrapping the view's context.
 */
package navigation;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.view.View;
import android.view.ViewTreeObserver;

import com.google.android.material.navigation.NavigationView;

import navmenu.NavigationInsetState;

public final class NavigationInsetListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final NavigationView navigationView;

    public NavigationInsetListener(NavigationView navigationView) {
        this.navigationView = navigationView;
    }

    @Override
    public final void onGlobalLayout() {
        NavigationView view = this.navigationView;
        view.getLocationOnScreen(view.i);
        // getLocationOnScreen writes x and y into the array. A y of 0 means the view starts at the
        // screen's top edge.
        boolean topInsetVisible = view.i[1] == 0;
        NavigationInsetState navigationInsetState = view.g;
        if (navigationInsetState.topInsetVisible != topInsetVisible) {
            navigationInsetState.topInsetVisible = topInsetVisible;
            // Despite its name, this value becomes the header's top padding. It is the top inset
            // height only when the top inset shows and the menu container has no children;
            // otherwise it is 0. The header's own bottom padding is kept.
            int bottomPadding = (!navigationInsetState.topInsetVisible || navigationInsetState.menuContainer.getChildCount() != 0) ? 0 : navigationInsetState.topInsetHeight;
            View view2 = navigationInsetState.headerView;
            view2.setPadding(0, bottomPadding, 0, view2.getPaddingBottom());
        }
        view.setDrawTopInsetForeground(topInsetVisible);
        // Unwrap the context until the hosting activity is found.
        Context context = view.getContext();
        while (true) {
            // A context that is not a ContextWrapper cannot lead to an activity, so the loop ends
            // with null. The bottom-inset flag is then left as it was.
            if (!(context instanceof ContextWrapper)) {
                context = null;
                break;
            } else if (context instanceof Activity) {
                break;
            } else {
                context = ((ContextWrapper) context).getBaseContext();
            }
        }
        Activity activity = (Activity) context;
        if (activity != null) {
            // Bottom-inset drawing is on only when the activity view with that fixed id is exactly
            // as tall as the navigation view and the navigation bar color is not fully
            // transparent.
            view.setDrawBottomInsetForeground(activity.findViewById(16908290).getHeight() == view.getHeight() && Color.alpha(activity.getWindow().getNavigationBarColor()) != 0);
        }
    }
}
