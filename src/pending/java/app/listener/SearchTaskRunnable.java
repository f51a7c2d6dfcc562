package app.listener;

import events.SessionListener;

import all.documentreader.filereader.office.viewer.wps.wps.search.OfficeSearchTask;

import android.os.Bundle;
import android.util.Log;

import app.core2.AppHelper;

import com.adjust.sdk.ActivityHandler;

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
            case 1: dispatchScrollEvent();break;
            default: onSelectionChanged();
        }
    }
    private void onSelectionChanged() {
        final ActivityHandler handler = (ActivityHandler) target;
        ActivityHandler.s(handler, flag, (String) payload);
    }

    private void dispatchScrollEvent() {
        final SessionListener listener = (SessionListener) target;
        listener.onVerticalScrollEvent(flag, (Bundle) payload);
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
        task.searching = false;
    }
}
