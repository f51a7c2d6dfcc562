/*
 * Serves as a Kotlin click callback for the in-app purchase animation screen. The constructor's
 * index decides whether a tap closes that screen or opens the purchase page.
 */
package debugui;

import all.documentreader.filereader.office.viewer.pages.IapTsN1Activity;
import all.documentreader.filereader.office.viewer.utils.debug.IapAnimActivity;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class IapCallback implements Function1<View, Object> {
    public final int index;
    public final IapAnimActivity activity;

    public IapCallback(IapAnimActivity activity, int i) {
        this.index = i;
        this.activity = activity;
    }

    @Override
    public final Object invoke(View obj) {
        int DEFAULT_POSITION = IapAnimActivity.DEFAULT_INDEX;
        switch (this.index) {
            case 0:
                this.activity.finish();
                return Unit.INSTANCE;
            default:
                IapTsN1Activity.LAUNCHER.getClass();
                IapTsN1Activity.LAUNCHER.launchWithMode(this.activity, false, true);
                return Unit.INSTANCE;
        }
    }
}
