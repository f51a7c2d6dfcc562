/*
 * A Function1 callback that, for kind 26 only, saves the chosen index as an int preference; other
 * kinds store nothing, and every call returns Unit.
 */
package callbacks;

import app.common.PrefsHelper;
import app.core2.AppHelper;
import app.settings.RemoteConfig;
import app.ui2.BaseActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** Stores the index picked in a debug choice dialog; kind 26: the remote-config choice. */
public final class SwitchCallback implements Function1 {
    public final BaseActivity activity;
    public final int kind;

    public SwitchCallback(BaseActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object obj) {
        // The argument must be a boxed Integer: any other type throws ClassCastException, and null
        // fails on unboxing.
        int which = ((Integer) obj).intValue();
        if (kind == 26) {
            // The preferences come from the context that RemoteConfig holds for this activity, not
            // from the activity itself.
            PrefsHelper prefs = PrefsHelper.holder.getInstance(RemoteConfig.factory.getInstance(activity).getContext());
            PrefsHelper.putInt(prefs, AppHelper.decodeString("", ""), which);
        }
        return Unit.INSTANCE;
    }
}
