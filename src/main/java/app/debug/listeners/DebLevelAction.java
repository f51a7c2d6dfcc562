/*
 * Turns a position picked in a debug choice dialog into a stored debug setting. invoke unboxes the
 * choice, and kind picks the target: filter level (0), outer level (1), read level (2), a
 * storage-level preference (3), or write mode (any other kind). Each branch fetches the
 * DebugSettings instance for the held activity. A position outside a branch's range stores nothing
 * but still returns Unit.
 */
package app.debug.listeners;

import all.documentreader.filereader.office.viewer.utils.debug.DebActivity;
import all.documentreader.filereader.office.viewer.utils.debug.DebugSettings;

import app.common.PrefsHelper;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** Applies the position picked in a debug choice dialog; kind selects which setting it goes to. */
public final class DebLevelAction implements Function1 {

    public final int kind;
    /**
     * Passed to DebugSettings.Companion.getInstance in every branch to reach the settings.
     */
    public final DebActivity activity;

    public DebLevelAction(DebActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object choice) {
        int kind = this.kind;
        // Unboxing a null choice throws NullPointerException.
        int idx = (Integer) choice;
        switch (kind) {
            case 0: {
                DebActivity activity = this.activity;
                // Positions 0 to 3 are stored unchanged, so position 2 sets filter level 2.
                if (idx == 0) {
                    DebugSettings.Companion.getInstance(activity).setFilterLevel(0);
                } else if (idx == 1) {
                    DebugSettings.Companion.getInstance(activity).setFilterLevel(1);
                } else if (idx == 2) {
                    DebugSettings.Companion.getInstance(activity).setFilterLevel(2);
                } else if (idx == 3) {
                    DebugSettings.Companion.getInstance(activity).setFilterLevel(3);
                }
                // Unit.INSTANCE is the value Function1 callers expect back when there is no
                // result.
                return Unit.INSTANCE;
            }
            case 1: {
                DebActivity activity = this.activity;
                // Outer level accepts five positions, 0 to 4, each stored as the same number.
                if (idx == 0) {
                    DebugSettings.Companion.getInstance(activity).setOuterLevel(0);
                } else if (idx == 1) {
                    DebugSettings.Companion.getInstance(activity).setOuterLevel(1);
                } else if (idx == 2) {
                    DebugSettings.Companion.getInstance(activity).setOuterLevel(2);
                } else if (idx == 3) {
                    DebugSettings.Companion.getInstance(activity).setOuterLevel(3);
                } else if (idx == 4) {
                    DebugSettings.Companion.getInstance(activity).setOuterLevel(4);
                }
                return Unit.INSTANCE;
            }
            case 2: {
                // Position 2 stores 6 rather than 2, and position 3 stores 99. A position of 4
                // fails every test and changes nothing.
                DebActivity activity = this.activity;
                // dialog positions map to the stored values 0, 1, 6 and 99
                if (idx == 0) {
                    DebugSettings.Companion.getInstance(activity).setReadLevel(0);
                } else if (idx == 1) {
                    DebugSettings.Companion.getInstance(activity).setReadLevel(1);
                } else if (idx == 2) {
                    DebugSettings.Companion.getInstance(activity).setReadLevel(6);
                } else if (idx == 3) {
                    DebugSettings.Companion.getInstance(activity).setReadLevel(99);
                }
                return Unit.INSTANCE;
            }
            case 3: {
                // Storage level has no setter here. It is written straight into preferences under
                // DebugSettings.KEY_STORAGE_LEVEL, using the context held by DebugSettings.
                PrefsHelper.Companion companion = PrefsHelper.Companion;
                DebActivity activity = this.activity;
                // Only positions 0, 1 and 2 are written.
                if (idx == 0) {
                    PrefsHelper.putInt(companion.getInstance(DebugSettings.Companion.getInstance(activity).getContext()),
                            DebugSettings.KEY_STORAGE_LEVEL, 0);
                } else if (idx == 1) {
                    PrefsHelper.putInt(companion.getInstance(DebugSettings.Companion.getInstance(activity).getContext()),
                            DebugSettings.KEY_STORAGE_LEVEL, 1);
                } else if (idx == 2) {
                    PrefsHelper.putInt(companion.getInstance(DebugSettings.Companion.getInstance(activity).getContext()),
                            DebugSettings.KEY_STORAGE_LEVEL, 2);
                }
                return Unit.INSTANCE;
            }
            default: {
                // The default branch covers kind 4 and any other unlisted kind. Write mode takes
                // positions 0 to 4 unchanged.
                DebActivity activity = this.activity;
                if (idx == 0) {
                    DebugSettings.Companion.getInstance(activity).setWriteMode(0);
                } else if (idx == 1) {
                    DebugSettings.Companion.getInstance(activity).setWriteMode(1);
                } else if (idx == 2) {
                    DebugSettings.Companion.getInstance(activity).setWriteMode(2);
                } else if (idx == 3) {
                    DebugSettings.Companion.getInstance(activity).setWriteMode(3);
                } else if (idx == 4) {
                    DebugSettings.Companion.getInstance(activity).setWriteMode(4);
                }
                return Unit.INSTANCE;
            }
        }
    }
}
