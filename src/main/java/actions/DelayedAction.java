package actions;

import android.app.Dialog;

/** A step posted to run later on {@link #target}; kind 4: the loading dialog that outlived its time closes. */
public final class DelayedAction implements Runnable {
    public final Object target;
    public final int kind;

    public DelayedAction(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 4) {
            ((Dialog) target).dismiss();
        }
    }
}
