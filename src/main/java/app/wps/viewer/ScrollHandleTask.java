/*
 * Runnable whose construction id selects one of four jobs on a viewer activity. Id 0 makes the
 * page-count view follow the scroll handle in both directions, id 1 can only hide it, and id 2
 * calls updateGuide. Any other id finishes the conversion task. FullScreenOnAction posts the id 2
 * form to the main handler.
 */
package app.wps.viewer;

import all.documentreader.filereader.office.viewer.wps.wps.WPSViewer2Activity;
import all.documentreader.filereader.office.viewer.wps.wps.scroll.WPSViewerScrollHandleInter;

import android.view.View;

import app.featureloader.callback.PageScroller;

public final class ScrollHandleTask implements Runnable {
    public final int $r8$classId;
    public final WPSViewer2Activity activity;

    public ScrollHandleTask(WPSViewer2Activity wPSViewer2Activity, int i) {
        this.$r8$classId = i;
        this.activity = wPSViewer2Activity;
    }

    @Override
    public final void run() {
        View view2;
        switch (this.$r8$classId) {
            case 0:
                WPSViewerScrollHandleInter wPSViewerScrollHandleInter = this.activity.scrollHandle;
                if (wPSViewerScrollHandleInter != null) {
                    if (wPSViewerScrollHandleInter.isHidden()) {
                        View view3 = this.activity.pageCountView;
                        if (!(view3 == null || view3 == null)) {
                            view3.setVisibility(8);
                        }
                    } else {
                        View view4 = this.activity.pageCountView;
                        if (!(view4 == null || view4 == null)) {
                            view4.setVisibility(0);
                        }
                    }
                }
                return;
            case 1:
                // This form only hides: when the handle is visible nothing changes, so a view
                // hidden earlier stays GONE until the id 0 form runs.
                WPSViewerScrollHandleInter wPSViewerScrollHandleInter2 = this.activity.scrollHandle;
                if (wPSViewerScrollHandleInter2 != null && wPSViewerScrollHandleInter2.isHidden() && (view2 = this.activity.pageCountView) != null) {
                    view2.setVisibility(8);
                    return;
                }
                return;
            case 2:
                WPSViewer2Activity.Companion companion3 = WPSViewer2Activity.Companion;
                this.activity.updateGuide();
                return;
            default:
                // keepCopy is set even when no conversion task exists.
                this.activity.keepCopy = true;
                PageScroller pageScroller = this.activity.convertTask;
                if (pageScroller != null) {
                    // finished is set before update, so the update call already sees the task as
                    // finished.
                    pageScroller.finished = true;
                    pageScroller.update();
                }
                return;
        }
    }
}
