/*
 * Kotlin no-argument callback that holds a viewer activity and, on invoke, sets that activity's
 * converting field to false and returns Unit, so it can be passed wherever Kotlin code expects a
 * () -> Unit.
 */
package app.wps.viewer;

import all.documentreader.filereader.office.viewer.wps.wps.WPSViewer2Activity;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

/**
 * Whatever id it is built with, invoke clears the activity's converting flag and returns Unit.
 */
public final class ClearFlagAction implements Function0<Unit> {
    public final int $r8$classId;
    public final WPSViewer2Activity activity;

    /**
     * The activity is stored without a null check, and invoke dereferences it, so it must be
     * non-null.
     */
    public ClearFlagAction(WPSViewer2Activity wPSViewer2Activity, int i) {
        this.$r8$classId = i;
        this.activity = wPSViewer2Activity;
    }

    @Override
    public final Unit invoke() {
        switch (this.$r8$classId) {
            case 0:
                this.activity.converting = false;
                return Unit.INSTANCE;
            case 1:
                this.activity.converting = false;
                return Unit.INSTANCE;
            default:
                this.activity.converting = false;
                return Unit.INSTANCE;
        }
    }
}
