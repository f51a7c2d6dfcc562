/*
 * Runnable that carries a target object and an integer task id so it can be posted onto a view's
 * message queue. Because run has only a default branch, every id casts the target to
 * DebugItemDelegate and hides its bound view.
 */
package app.sheet;

import app.click.TaggedCallback;

import app.debug.listeners.DebugItemDelegate;

import com.google.android.gms.common.ConnectionResult;

import android.content.ComponentName;
import android.view.View;

import java.util.Map;
import java.util.concurrent.Executor;

import lib.android.wps.ss.control.Spreadsheet;
import lib.android.wps.system.beans.pagelist.APageListView;
import lib.android.wps.wp.control.Word;

public final class TaskRunnable implements Runnable {
    public final int taskId;
    public final Object target;

    public TaskRunnable(Object target, int taskId) {
        super();
        this.taskId = taskId;
        this.target = target;
    }

    @Override
    public final void run() {
        switch(this.taskId) {
            default: {
                View view = ((DebugItemDelegate)this.target).boundView;
                if (view != null) {
                    // 8 is View.GONE, so the view is hidden and gives up its layout space; a null
                    // bound view is simply skipped.
                    view.setVisibility(8);
                }
            }
        }
    }
}
