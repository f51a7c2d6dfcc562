/*
 * Ends a search when run. Kind 0 is the only kind handled, and any other value does nothing.
 * finishSearch runs the task's stop action first. It then passes the flag to the state listener
 * held in payload, unless the task was cancelled with flag false or was destroyed, in which case
 * it only logs.
 */
package app.listener;

import all.documentreader.filereader.office.viewer.wps.wps.search.OfficeSearchTask;

import android.os.Bundle;
import android.util.Log;

import app.core2.AppHelper;

public final class SearchTaskRunnable implements Runnable {

    public final Object target;
    public final Object payload;
    public final boolean flag;
    public final int kind;
    public SearchTaskRunnable(int kind, Object target, Object payload,
                              boolean flag) {
        this.kind=kind;
        this.target = target;
        this.payload = payload;
        this.flag = flag;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:  this.finishSearch();
            break;
        }
    }
    private void finishSearch() {
        final OfficeSearchTask task = (OfficeSearchTask) target;
        task.stopTask.run();
        if (task.cancelled && !flag) {
            Log.d(task.tag, AppHelper.decodeString("", ""));
        } else if (!task.destroyed) {
            ((StateListener) payload).onStateChanged(flag);
        } else {
            Log.d(task.tag, AppHelper.decodeString("", ""));
        }
        // Cleared on every path, which lets the click listener start a new search.
        task.searching = false;
    }
}
