/*
 * Only kind 0 does anything: it computes a width for a JaldeTro2Activity's color adapter, stores
 * it in totalWidth and has the adapter redraw. Any other kind returns without acting. The
 * two-argument constructor always builds kind 0.
 */
package app.pdf.actions;

import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity;

import android.view.View;
import android.view.Window;


import app.pdf.edit.JaldeTroColorAdapter;

/**
 * Runnable whose action is chosen by {@code kind}.
 */
public final class ViewTaskRunnable implements Runnable {
    public final int kind;
    public final boolean flag;
    public final Object target;

    public ViewTaskRunnable(Object target, boolean flag, int kind) {
        this.kind = kind;
        this.target = target;
        this.flag = flag;
    }

    public ViewTaskRunnable(boolean flag, JaldeTro2Activity jaldeTro2Activity) {
        this.kind = 0;
        this.flag = flag;
        this.target = jaldeTro2Activity;
    }

    @Override
    public final void run() {
        boolean flag = this.flag;
        Object target = this.target;
        switch (this.kind) {
            case 0:
                JaldeTro2Activity jaldeTro2Activity = (JaldeTro2Activity) target;
                // When flag is false the width stays 0, so the adapter receives totalWidth 0.
                int i = 0;
                if (flag) {
                    String tag = JaldeTro2Activity.TAG;
                    Window window = jaldeTro2Activity.getWindow();
                    if (window != null) {
                        View decorView = window.getDecorView();
                        if (decorView != null) {
                            View rootView = decorView.getRootView();
                            if (rootView != null) {
                                // The measured width is 0 before layout, and it stays 0 if the
                                // window, decor view or root view is missing.
                                i = rootView.getMeasuredWidth();
                            }
                        }
                    }
                    // The dimension is subtracted even when the width stayed 0. For example, a
                    // root width of 1080 and a dimension of 48 give 1032, while 0 and 48 give -48.
                    i -= jaldeTro2Activity.getResources().getDimensionPixelSize(2131100308);
                }
                JaldeTroColorAdapter jaldeTroColorAdapter = jaldeTro2Activity.colorAdapter;
                if (jaldeTroColorAdapter != null) {
                    jaldeTroColorAdapter.totalWidth = i;
                }
                // A null adapter skips both the width assignment and the redraw.
                if (jaldeTroColorAdapter != null) {
                    jaldeTroColorAdapter.notifyDataSetChanged();
                    return;
                }
                return;
            default:
                return;
        }
    }
}
