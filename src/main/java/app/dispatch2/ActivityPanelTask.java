/*
 * A Kotlin callback that, for kind 0, opens tool panel 0 with second argument 1, and for any other
 * kind forwards to the activity's static handleToolAction.
 */
package app.dispatch2;

import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity;

public final class ActivityPanelTask implements kotlin.jvm.functions.Function0<Object> {
    public final int kind;
    public final JaldeTro2Activity activity;

    public ActivityPanelTask(int kind, JaldeTro2Activity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        JaldeTro2Activity activity = this.activity;
        switch (kind) {
            case 0:
                activity.openToolPanel(0, 1);
                return kotlin.Unit.INSTANCE;
            default:
                // Unlike case 0, this branch returns whatever handleToolAction yields instead of
                // Unit.
                return JaldeTro2Activity.handleToolAction(activity);
        }
    }
}
