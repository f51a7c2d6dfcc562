package debugui;

import all.documentreader.filereader.office.viewer.pages.IapTsN1Activity;
import all.documentreader.filereader.office.viewer.utils.debug.IapAnimActivity;

import function.OneArgFunction;
import result.VoidResult;

/**
 * Index 0 closes the activity, and every other index launches IapTsN1Activity with the arguments
 * false and true.
 */
public final class IapCallback implements OneArgFunction {
    public final int index;
    public final IapAnimActivity activity;

    public IapCallback(IapAnimActivity activity, int i) {
        this.index = i;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object obj) {
        int DEFAULT_POSITION = IapAnimActivity.DEFAULT_INDEX;
        // Both branches return VoidResult.INSTANCE, so callers get no result value.
        switch (this.index) {
            case 0:
                this.activity.finish();
                return VoidResult.INSTANCE;
            default:
                IapTsN1Activity.LAUNCHER.getClass();
                IapTsN1Activity.IapTsN1Launcher.launchWithMode(this.activity, false, true);
                return VoidResult.INSTANCE;
        }
    }
}
