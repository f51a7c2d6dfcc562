/*
 * Stores the position chosen in a debug dialog as the write level (kind 0), the read mode (kind 1)
 * or a log-level preference (any other kind). It is typed as a Function1 from Integer to Unit, so
 * invoke receives the boxed position directly. Each branch looks up DebugSettings for the held
 * activity, and an out-of-range position leaves settings unchanged.
 */
package app.debug.listeners;

import all.documentreader.filereader.office.viewer.utils.debug.DebActivity;
import all.documentreader.filereader.office.viewer.utils.debug.DebugSettings;

import app.common.PrefsHelper;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** Applies the position picked in a debug choice dialog; kind selects which setting it goes to. */
public final class DebWriteAction implements Function1<Integer, Unit> {

    public final int kind;
    public final DebActivity activity;

    public DebWriteAction(DebActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Unit invoke(Integer choice) {
        int kind = this.kind;
        // Auto-unboxing, so a null choice throws NullPointerException.
        int idx = (Integer) choice;
        switch (kind) {
            case 0: {
                // Position 1 stores 6 and position 2 stores 1, the reverse of the read-level order
                // in DebLevelAction.
                DebActivity activity = this.activity;
                // dialog positions map to the stored values 0, 6, 1 and 99
                if (idx == 0) {
                    DebugSettings.Companion.getInstance(activity).setWriteLevel(0);
                } else if (idx == 1) {
                    DebugSettings.Companion.getInstance(activity).setWriteLevel(6);
                } else if (idx == 2) {
                    DebugSettings.Companion.getInstance(activity).setWriteLevel(1);
                } else if (idx == 3) {
                    DebugSettings.Companion.getInstance(activity).setWriteLevel(99);
                }
                return Unit.INSTANCE;
            }
            case 1: {
                DebActivity activity = this.activity;
                // Read mode takes positions 0 to 3, each stored as the same number. A position of
                // 4 changes nothing.
                if (idx == 0) {
                    DebugSettings.Companion.getInstance(activity).setReadMode(0);
                } else if (idx == 1) {
                    DebugSettings.Companion.getInstance(activity).setReadMode(1);
                } else if (idx == 2) {
                    DebugSettings.Companion.getInstance(activity).setReadMode(2);
                } else if (idx == 3) {
                    DebugSettings.Companion.getInstance(activity).setReadMode(3);
                }
                return Unit.INSTANCE;
            }
            default: {
                // Log level skips the DebugSettings setters and is put into preferences under
                // DebugSettings.KEY_LOG_LEVEL, using the settings' context.
                PrefsHelper.Companion companion = PrefsHelper.Companion;
                DebActivity activity = this.activity;
                // Only positions 0 to 2 are written. Any other position writes nothing.
                if (idx == 0) {
                    PrefsHelper.putInt(companion.getInstance(DebugSettings.Companion.getInstance(activity).getContext()),
                            DebugSettings.KEY_LOG_LEVEL, 0);
                } else if (idx == 1) {
                    PrefsHelper.putInt(companion.getInstance(DebugSettings.Companion.getInstance(activity).getContext()),
                            DebugSettings.KEY_LOG_LEVEL, 1);
                } else if (idx == 2) {
                    PrefsHelper.putInt(companion.getInstance(DebugSettings.Companion.getInstance(activity).getContext()),
                            DebugSettings.KEY_LOG_LEVEL, 2);
                }
                return Unit.INSTANCE;
            }
        }
    }
}
