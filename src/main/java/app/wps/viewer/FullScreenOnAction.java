/*
 * Kotlin callback bound to a viewer activity, where the id given at construction picks one of two
 * actions. Id 0 posts a ScrollHandleTask with id 2 to the main handler, which later runs
 * updateGuide there. Any other id refreshes banner visibility and marks the scroll handle, when
 * present, as full screen.
 */
package app.wps.viewer;

import all.documentreader.filereader.office.viewer.wps.wps.WPSViewer2Activity;
import all.documentreader.filereader.office.viewer.wps.wps.scroll.WPSViewerScrollHandleInter;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

public final class FullScreenOnAction implements Function0<Unit> {
    public final int $r8$classId;
    public final WPSViewer2Activity activity;

    public FullScreenOnAction(WPSViewer2Activity wPSViewer2Activity, int i) {
        this.$r8$classId = i;
        this.activity = wPSViewer2Activity;
    }

    @Override
    public final Unit invoke() {
        switch (this.$r8$classId) {
            case 0:
                WPSViewer2Activity.Companion companion = WPSViewer2Activity.Companion;
                this.activity.mainHandler.post(new ScrollHandleTask(this.activity, 2));
                return Unit.INSTANCE;
            default:
                WPSViewer2Activity.Companion companion2 = WPSViewer2Activity.Companion;
                this.activity.updateBannerVisibility();
                WPSViewerScrollHandleInter wPSViewerScrollHandleInter = this.activity.scrollHandle;
                // This step is skipped when no scroll handle exists, so the banner refresh is then
                // the only effect.
                if (wPSViewerScrollHandleInter != null) {
                    wPSViewerScrollHandleInter.setIsFullScreen(true);
                }
                return Unit.INSTANCE;
        }
    }
}
