/*
 * Runnable whose behaviour is chosen by taskId. Task 0 shows an action banner on the currently
 * visible activity, wired to a SwitchActionRunner for that activity. Every other id calls
 * ToastUtils.showCurrentToast instead.
 */
package R;

import android.app.Activity;
import android.widget.Toast;

import app.ui2.BaseActivity;
import app.lifecycle.ActivityTracker;
import app.pages.decor.ToastUtils;

public final class TaskRunnable implements Runnable {
    public final int taskId;

    public TaskRunnable(int taskId) {
        this.taskId = taskId;
    }

    @Override
    public final void run() {
        switch (this.taskId) {
            case 0:
                Activity activity = ActivityTracker.visibleActivity;
                // If no activity is visible, or the visible one is not a BaseActivity, task 0 does
                // nothing.
                BaseActivity baseActivity = activity instanceof BaseActivity ? (BaseActivity) activity : null;
                if (baseActivity != null) {
                    Toast toast = ToastUtils.currentToast;
                    ToastUtils.showActionBanner(baseActivity, true, new SwitchActionRunner(baseActivity, 0));
                    return;
                }
                return;
            case 3:
                Toast currentToast = ToastUtils.currentToast;
                ToastUtils.showCurrentToast();
                return;
            case 4:
                Toast activeToast = ToastUtils.currentToast;
                ToastUtils.showCurrentToast();
                return;
            // Ids 1, 2 and any unknown value land here and behave exactly like ids 3 and 4.
            default:
                Toast lastToast = ToastUtils.currentToast;
                ToastUtils.showCurrentToast();
                return;
        }
    }
}
