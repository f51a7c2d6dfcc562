/*
 * A Runnable with three branches on the viewer activity: hide the page number, restore the top
 * chrome by showing the status bar and sizing the status spacer, top bar and bottom bar, or clear
 * the pending-layout flag and relayout.
 */
package app.dispatch2;

import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity;

import android.view.View;
import android.view.ViewGroup;

import app.core2.AppHelper;
import app.util3.StatusBarUtils;

public final class LayoutAdjustTask implements Runnable {
    public final int kind;
    public final JaldeTro2Activity activity;

    public LayoutAdjustTask(int kind, JaldeTro2Activity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                View view = this.activity.pageNumberView;
                if (view != null) {
                    // INVISIBLE, not GONE, so the page number view keeps its layout space.
                    view.setVisibility(View.INVISIBLE);
                    return;
                }
                return;
            case 1:
                // h is read once from a dimension resource and is used for both the top and bottom
                // bar heights.
                int h = this.activity.getResources().getDimensionPixelSize(2131100338);
                // The status bar is made visible before its height is read, and the spacer view
                // then gets exactly that height.
                StatusBarUtils.setStatusBarVisible(true, this.activity);
                int statusBarHeight = StatusBarUtils.getStatusBarHeight(this.activity);
                View view2 = this.activity.statusBarView;
                if (view2 != null) {
                    view2.setVisibility(View.VISIBLE);
                }
                View view3 = this.activity.statusBarView;
                if (view3 != null) {
                    // Each bar's layout params are changed in place and set back with
                    // setLayoutParams, which requests a new layout; a view without layout params
                    // throws NullPointerException and the remaining steps do not run.
                    ViewGroup.LayoutParams layoutParams = view3.getLayoutParams();
                    if (layoutParams != null) {
                        layoutParams.height = statusBarHeight;
                        view3.setLayoutParams(layoutParams);
                    } else {
                        throw new NullPointerException(AppHelper.decodeString("", ""));
                    }
                }
                View view4 = this.activity.topBar;
                if (view4 != null) {
                    ViewGroup.LayoutParams layoutParams2 = view4.getLayoutParams();
                    if (layoutParams2 != null) {
                        layoutParams2.height = h;
                        view4.setLayoutParams(layoutParams2);
                    } else {
                        throw new NullPointerException(AppHelper.decodeString("", ""));
                    }
                }
                View bottomBar = this.activity.bottomBar;
                if (bottomBar != null) {
                    ViewGroup.LayoutParams layoutParams3 = bottomBar.getLayoutParams();
                    if (layoutParams3 != null) {
                        layoutParams3.height = h;
                        bottomBar.setLayoutParams(layoutParams3);
                    } else {
                        throw new NullPointerException(AppHelper.decodeString("", ""));
                    }
                }
                // The top bar is made visible only after all three heights are set.
                View view5 = this.activity.topBar;
                if (view5 != null) {
                    view5.setVisibility(View.VISIBLE);
                    return;
                }
                return;
            default:
                // The flag is cleared before updateLayout runs, so updateLayout sees it as false.
                this.activity.layoutPending = false;
                this.activity.updateLayout();
                return;
        }
    }
}
