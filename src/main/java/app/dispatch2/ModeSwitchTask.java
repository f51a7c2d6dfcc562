/*
 * A Kotlin callback whose constructor picks the branch by parameter order: (index, activity) gives
 * kind 0, which maps an index to a tool panel number and opens it, and (activity, index) gives
 * kind 1, which starts an edit action for the index and logs an event.
 */
package app.dispatch2;

import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity;

import app.core2.AppHelper;
import app.util4.CommonUtils;

public final class ModeSwitchTask implements kotlin.jvm.functions.Function0<Object> {
    public final int kind;
    public final int index;
    public final JaldeTro2Activity activity;

    public ModeSwitchTask(int index, JaldeTro2Activity activity) {
        this.kind = 0;
        this.index = index;
        this.activity = activity;
    }

    public ModeSwitchTask(JaldeTro2Activity act, int idx) {
        this.kind = 1;
        this.activity = act;
        this.index = idx;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                // Index 1 maps to panel 2, 3 to 3, and 4 to 4 while also setting
                // extraModeRequested; any other index, such as 0, maps to panel 1.
                int n = 4;
                JaldeTro2Activity activity = this.activity;
                if (index != 1) {
                    if (index != 3) {
                        if (index != 4) {
                            n = 1;
                        } else {
                            activity.extraModeRequested = true;
                        }
                    } else {
                        n = 3;
                    }
                } else {
                    n = 2;
                }
                // Nothing opens outside NORMAL view mode; with the overlay shown, n is stored in
                // pendingPanel and the overlay hidden, and ActivityCallTask kind 1 opens it later,
                // otherwise it opens at once.
                if (activity.viewMode == JaldeTro2Activity.ViewMode.NORMAL) {
                    if (activity.overlayShown) {
                        activity.pendingPanel = n;
                        activity.hideOverlay();
                    } else {
                        activity.openToolPanel(n, 2);
                    }
                }
                return kotlin.Unit.INSTANCE;
            default:
                // The index is passed with a fixed second argument of 4, and the event is logged
                // afterwards.
                JaldeTro2Activity.startEditAction(this.index, 4, (JaldeTro2Activity) this.activity);
                CommonUtils.logEvent(AppHelper.decodeString("", ""));
                return kotlin.Unit.INSTANCE;
        }
    }
}
