/*
 * A typed Kotlin Function1 callback that turns a chosen dialog position into a mode value on the
 * shared DebugSettings instance. actionId 0 sets the flag mode, 1 the font mode and any other
 * value the timeout mode. Every branch breaks out to return Unit.INSTANCE, so positions outside
 * 0–3 return without storing anything.
 */
package app.debug.listeners;

import all.documentreader.filereader.office.viewer.utils.debug.DebActivity;
import all.documentreader.filereader.office.viewer.utils.debug.DebugSettings;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Stores the index picked in a choice dialog as a mode value.
 */
public final class DebugLevelCallback implements Function1<Integer, Unit> {
    public final int actionId;
    public final DebActivity activity;

    public DebugLevelCallback(DebActivity activity, int actionId) {
        this.actionId = actionId;
        this.activity = activity;
    }

    @Override
    public final Unit invoke(Integer obj) {
        // The parameter is already an Integer; unboxing throws NullPointerException if null is
        // passed.
        int which = ((Integer) obj).intValue();
        switch (this.actionId) {
            case 0:
                // The flag and font tables are identity maps: position n stores n for n from 0 to
                // 3.
                switch (which) {
                    case 0:
                        DebugSettings.provider.getInstance(this.activity).setFlagMode(0);
                        break;
                    case 1:
                        DebugSettings.provider.getInstance(this.activity).setFlagMode(1);
                        break;
                    case 2:
                        DebugSettings.provider.getInstance(this.activity).setFlagMode(2);
                        break;
                    case 3:
                        DebugSettings.provider.getInstance(this.activity).setFlagMode(3);
                        break;
                }
                return Unit.INSTANCE;
            case 1:
                switch (which) {
                    case 0:
                        DebugSettings.provider.getInstance(this.activity).setFontMode(0);
                        break;
                    case 1:
                        DebugSettings.provider.getInstance(this.activity).setFontMode(1);
                        break;
                    case 2:
                        DebugSettings.provider.getInstance(this.activity).setFontMode(2);
                        break;
                    case 3:
                        DebugSettings.provider.getInstance(this.activity).setFontMode(3);
                        break;
                }
                return Unit.INSTANCE;
            default:
                // The timeout table is not in order: positions 0, 1, 2, 3 store 0, 5, 1, 99, so
                // picking the third item stores 1.
                switch (which) {
                    case 0:
                        DebugSettings.provider.getInstance(this.activity).setTimeoutMode(0);
                        break;
                    case 1:
                        DebugSettings.provider.getInstance(this.activity).setTimeoutMode(5);
                        break;
                    case 2:
                        DebugSettings.provider.getInstance(this.activity).setTimeoutMode(1);
                        break;
                    case 3:
                        DebugSettings.provider.getInstance(this.activity).setTimeoutMode(99);
                        break;
                }
                return Unit.INSTANCE;
        }
    }
}
