/*
 * Writes the position chosen in a settings dialog to one of seven settings, acting as a Kotlin
 * Function1 callback that receives the position boxed as an Integer. actionId picks the setting,
 * and within each branch a small table turns the position into the stored value. Branch 0 and the
 * default write straight into PrefsHelper under KEY_INDEX_MODE or KEY_DISPLAY_MODE, fetching the
 * store through the DebugSettings instance's Context. Branches 1–5 go through a DebugSettings
 * setter instead. Every path returns Unit.INSTANCE, and an unmatched position stores nothing.
 */
package app.debug.listeners;

import all.documentreader.filereader.office.viewer.utils.debug.DebActivity;
import all.documentreader.filereader.office.viewer.utils.debug.DebugSettings;

import android.content.Context;

import app.common.PrefsHelper;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Stores the index picked in a choice dialog into the matching debug setting.
 */
public final class DebugIndexCallback implements Function1 {
    /**
     * 0 selects the index-mode key, 1 status, 2 render, 3 and 5 format, 4 the index setter, and
     * anything else the display key.
     */
    public final int actionId;
    public final DebActivity activity;

    public DebugIndexCallback(DebActivity activity, int actionId) {
        this.actionId = actionId;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object obj) {
        // obj must be a non-null Integer: any other type fails the cast with ClassCastException,
        // and null fails on unboxing with NullPointerException.
        int which = ((Integer) obj).intValue();
        switch (this.actionId) {
            case 0:
                // Declared in the outer switch block, so the default branch can reuse them as
                // well; each path assigns them before reading.
                Context ctx; PrefsHelper prefs;
                PrefsHelper.InstanceProvider holder = PrefsHelper.holder;
                // Positions 0–2 are stored unchanged under KEY_INDEX_MODE. DebugClickListener2's
                // index branch reads that key and maps 0–2 back to the same positions, so the
                // choice is preselected the next time the dialog opens.
                switch (which) {
                    case 0:


                        DebugSettings.DebugSettingsProvider provider0 = DebugSettings.provider;
                        // The DebugSettings instance is used here only for its Context; the
                        // preference write bypasses the DebugSettings setters.
                        ctx = provider0.getInstance(this.activity).getContext();
                        prefs = holder.getInstance(ctx);
                        PrefsHelper.putInt(prefs, DebugSettings.KEY_INDEX_MODE, 0);
                        return Unit.INSTANCE;
                    case 1:
                        DebugSettings.DebugSettingsProvider provider1 = DebugSettings.provider;
                        ctx = provider1.getInstance(this.activity).getContext();
                        prefs = holder.getInstance(ctx);
                        PrefsHelper.putInt(prefs, DebugSettings.KEY_INDEX_MODE, 1);
                        return Unit.INSTANCE;
                    case 2:
                        DebugSettings.DebugSettingsProvider provider2 = DebugSettings.provider;
                        ctx = provider2.getInstance(this.activity).getContext();
                        prefs = holder.getInstance(ctx);
                        PrefsHelper.putInt(prefs, DebugSettings.KEY_INDEX_MODE, 2);
                        return Unit.INSTANCE;
                    default:
                        return Unit.INSTANCE;
                }
            case 1:
                // The status, render and index-setter branches all use identity tables over
                // positions 0–3; position 4 or above stores nothing.
                switch (which) {
                    case 0:

                        DebugSettings.provider.getInstance(this.activity).setStatusMode(0);
                        return Unit.INSTANCE;
                    case 1:
                        DebugSettings.provider.getInstance(this.activity).setStatusMode(1);
                        return Unit.INSTANCE;
                    case 2:
                        DebugSettings.provider.getInstance(this.activity).setStatusMode(2);
                        return Unit.INSTANCE;
                    case 3:
                        DebugSettings.provider.getInstance(this.activity).setStatusMode(3);
                        return Unit.INSTANCE;
                    default:
                        return Unit.INSTANCE;
                }
            case 2:
                switch (which) {
                    case 0:
                        DebugSettings.provider.getInstance(this.activity).setRenderMode(0);
                        return Unit.INSTANCE;
                    case 1:
                        DebugSettings.provider.getInstance(this.activity).setRenderMode(1);
                        return Unit.INSTANCE;
                    case 2:
                        DebugSettings.provider.getInstance(this.activity).setRenderMode(2);
                        return Unit.INSTANCE;
                    case 3:
                        DebugSettings.provider.getInstance(this.activity).setRenderMode(3);
                        return Unit.INSTANCE;
                    default:
                        return Unit.INSTANCE;
                }
            case 3:
                // Format table for actionId 3: positions 0–3 store 0, 1, 6, 99, and each case
                // breaks to the shared return below.
                switch (which) {
                    case 0:
                        DebugSettings.provider.getInstance(this.activity).setFormatMode(0);
                        break;
                    case 1:
                        DebugSettings.provider.getInstance(this.activity).setFormatMode(1);
                        break;
                    case 2:
                        DebugSettings.provider.getInstance(this.activity).setFormatMode(6);
                        break;
                    case 3:
                        DebugSettings.provider.getInstance(this.activity).setFormatMode(99);
                        break;
                }
                return Unit.INSTANCE;
            case 4:
                switch (which) {
                    case 0:
                        DebugSettings.provider.getInstance(this.activity).setIndexMode(0);
                        return Unit.INSTANCE;
                    case 1:
                        DebugSettings.provider.getInstance(this.activity).setIndexMode(1);
                        return Unit.INSTANCE;
                    case 2:
                        DebugSettings.provider.getInstance(this.activity).setIndexMode(2);
                        return Unit.INSTANCE;
                    case 3:
                        DebugSettings.provider.getInstance(this.activity).setIndexMode(3);
                        return Unit.INSTANCE;
                    default:
                        return Unit.INSTANCE;
                }
            case 5:
                // The format table for actionId 5 has only three entries: positions 0, 1, 2 store
                // 0, 1, 99. Position 2 here stores 99 where actionId 3 would store 6, and position
                // 3 stores nothing.
                switch (which) {
                    case 0:
                        DebugSettings.provider.getInstance(this.activity).setFormatMode(0);
                        break;
                    case 1:
                        DebugSettings.provider.getInstance(this.activity).setFormatMode(1);
                        break;
                    case 2:
                        DebugSettings.provider.getInstance(this.activity).setFormatMode(99);
                        break;
                }
                return Unit.INSTANCE;
            default:
                // Any actionId outside 0–5, including negative ones, reaches this branch.
                PrefsHelper.InstanceProvider displayHolder = PrefsHelper.holder;
                // Positions 0–2 are stored unchanged under KEY_DISPLAY_MODE; position 3 or above
                // leaves the switch without a write.
                switch (which) {
                    case 0:
                        ctx = DebugSettings.provider.getInstance(this.activity).getContext();
                        prefs = displayHolder.getInstance(ctx);
                        PrefsHelper.putInt(prefs, DebugSettings.KEY_DISPLAY_MODE, 0);
                        break;
                    case 1:
                        ctx = DebugSettings.provider.getInstance(this.activity).getContext();
                        prefs = displayHolder.getInstance(ctx);
                        PrefsHelper.putInt(prefs, DebugSettings.KEY_DISPLAY_MODE, 1);
                        break;
                    case 2:
                        ctx = DebugSettings.provider.getInstance(this.activity).getContext();
                        prefs = displayHolder.getInstance(ctx);
                        PrefsHelper.putInt(prefs, DebugSettings.KEY_DISPLAY_MODE, 2);
                        break;
                }
                return Unit.INSTANCE;
        }
    }
}
