/*
 * Runnable for a viewer activity with two behaviours, chosen by the id given at construction. Id 0
 * asks for storage permission, passing false, but only while the activity's isResumed flag is set,
 * so a run after the activity pauses does nothing. Any other id makes the page-count view follow
 * the scroll handle: a hidden handle gives View.GONE (8) and a shown handle gives View.VISIBLE
 * (0).
 */
package app.wps.viewer;

import all.documentreader.filereader.office.viewer.wps.wps.WPSViewer2Activity;
import all.documentreader.filereader.office.viewer.wps.wps.scroll.WPSViewerScrollHandleInter;

import android.view.View;

public final class ScrollHandleRefresh implements Runnable {
    public final int $r8$classId;
    public final WPSViewer2Activity activity;

    public ScrollHandleRefresh(WPSViewer2Activity wPSViewer2Activity, int i) {
        this.$r8$classId = i;
        this.activity = wPSViewer2Activity;
    }

    @Override
    public final void run() {
        switch (this.$r8$classId) {
            case 0:
                WPSViewer2Activity.Companion companion = WPSViewer2Activity.Companion;
                if (this.activity.isResumed) {
                    this.activity.requestStoragePermission(false);
                    return;
                }
                return;
            default:
                WPSViewerScrollHandleInter wPSViewerScrollHandleInter = this.activity.scrollHandle;
                // With no scroll handle, the page-count view keeps whatever visibility it already
                // had.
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
        }
    }
}
