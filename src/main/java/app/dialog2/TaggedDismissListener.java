/*
 * Chooses the dismiss action by mode and casts first and second only when the dialog is dismissed,
 * so a mode paired with the wrong argument types fails then with ClassCastException. Mode 0
 * applies an UpdateDialog's pending state to a MainActivity. Any other mode notifies a RateState's
 * listener and, when insets handling is enabled, clears the callback on the window's decor view.
 */
package app.dialog2;

import app.dialog.UpdateDialog;
import app.runner.ViewAnimation;
import app.runner.ViewUtils;

import all.documentreader.filereader.office.viewer.MainActivity;

import android.content.DialogInterface;
import android.view.View;
import android.view.Window;

import java.util.WeakHashMap;

/**
 * Dismiss listener whose action is chosen by {@code mode}.
 */
public final class TaggedDismissListener implements DialogInterface.OnDismissListener {
    public final int mode;
    public final Object first;
    public final Object second;

    public TaggedDismissListener(int mode, Object first, Object second) {
        this.mode = mode;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        Object first = this.first;
        switch (this.mode) {
            case 0:
                UpdateDialog updateDialog = (UpdateDialog) this.second;
                boolean notPending = true ^ updateDialog.pending;
                MainActivity mainActivity = (MainActivity) first;
                // When pending is true, the flag is cleared first and only then does setMode(4096)
                // run.
                mainActivity.setFlag(2048, notPending);
                if (updateDialog.pending) {
                    mainActivity.setMode(4096);
                    return;
                }
                return;
            default:
                rate.RateState state = (rate.RateState) first;
                state.listener.onDismissed();
                // The decor-view callback is cleared only when insets are enabled. Each null step
                // returns quietly, so a missing window or decor view just skips it.
                if (insets.InsetsConfig.enabled) {
                    Window window = (Window) this.second;
                    if (window != null) {
                        View decorView = window.getDecorView();
                        if (decorView != null) {
                            WeakHashMap<View, ViewAnimation> weakHashMap = ViewUtils.animators;
                            ViewUtils.Impl.setCallback(decorView, null);
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
