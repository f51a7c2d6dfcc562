/*
 * Runnable for a viewer activity: the id 0 form does nothing, and every other id calls update on
 * the activity's conversion task when one exists. Unlike the last ScrollHandleTask form, it leaves
 * the task's finished flag untouched.
 */
package app.wps.viewer;

import all.documentreader.filereader.office.viewer.wps.wps.WPSViewer2Activity;

import app.featureloader.callback.PageScroller;

public final class ScrollStopTask implements Runnable {
    public final int $r8$classId;
    public final WPSViewer2Activity activity;

    public ScrollStopTask(WPSViewer2Activity wPSViewer2Activity, int i) {
        this.$r8$classId = i;
        this.activity = wPSViewer2Activity;
    }

    @Override
    public final void run() {
        switch (this.$r8$classId) {
            case 0:
                WPSViewer2Activity.Companion companion = WPSViewer2Activity.Companion;
                return;
            default:
                PageScroller pageScroller = this.activity.convertTask;
                if (pageScroller != null) {
                    pageScroller.update();
                    return;
                }
                return;
        }
    }
}
