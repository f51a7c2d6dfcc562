/*
 * Runnable for a viewer activity with three forms chosen by its id. Id 0 sets the zoom-percent
 * view to GONE if it exists, id 1 calls updateGuide, and any other id does nothing.
 * FullScreenOffAction posts the id 1 form through the activity's main handler.
 */
package app.wps.viewer;

import all.documentreader.filereader.office.viewer.wps.wps.WPSViewer2Activity;

import android.view.View;

public final class ViewHideTask implements Runnable {
    public final int $r8$classId;
    public final WPSViewer2Activity activity;

    public ViewHideTask(WPSViewer2Activity wPSViewer2Activity, int i) {
        this.$r8$classId = i;
        this.activity = wPSViewer2Activity;
    }

    @Override
    public final void run() {
        switch (this.$r8$classId) {
            case 0:
                View view = this.activity.zoomPercentView;
                if (view != null) {
                    view.setVisibility(8);
                    return;
                }
                return;
            case 1:
                WPSViewer2Activity.Companion companion2 = WPSViewer2Activity.Companion;
                this.activity.updateGuide();
                return;
            default:
                WPSViewer2Activity.Companion companion3 = WPSViewer2Activity.Companion;
                return;
        }
    }
}
