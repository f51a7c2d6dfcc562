/*
 * Turns a clicked position in a settings dialog into a stored mode value through the shared
 * DebugSettings instance. actionId 0 writes a layout mode and any other actionId writes a toast
 * mode, each through a fixed four-entry table; positions outside 0–3 change nothing.
 */
package app.debug.listeners;

import all.documentreader.filereader.office.viewer.utils.debug.DebActivity;
import all.documentreader.filereader.office.viewer.utils.debug.DebugSettings;

import android.content.DialogInterface;

/**
 * Maps the clicked dialog item to a mode value and stores it.
 */
public final class DebugDialogClickListener implements DialogInterface.OnClickListener {
    public final int actionId;
    public final DebActivity activity;

    public DebugDialogClickListener(DebActivity activity, int actionId) {
        this.actionId = actionId;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.actionId) {
            case 0:
                switch (which) {
                    // The layout table is not in order: positions 0, 1, 2, 3 store 0, 5, 1, 99, so
                    // the second item stores 5.
                    case 0:
                        DebugSettings.provider.getInstance(this.activity).setLayoutMode(0);
                        return;
                    case 1:
                        DebugSettings.provider.getInstance(this.activity).setLayoutMode(5);
                        return;
                    case 2:
                        DebugSettings.provider.getInstance(this.activity).setLayoutMode(1);
                        return;
                    case 3:
                        DebugSettings.provider.getInstance(this.activity).setLayoutMode(99);
                        return;
                    default:
                        return;
                }
            default:
                // Toast table: positions 0–3 store 0, 1, 6, 99, the same value set that
                // DebugClickListener2 maps back to positions 0–3 when reading KEY_LEVEL_MODE.
                switch (which) {
                    case 0:
                        DebugSettings.provider.getInstance(this.activity).setToastMode(0);
                        return;
                    case 1:
                        DebugSettings.provider.getInstance(this.activity).setToastMode(1);
                        return;
                    case 2:
                        DebugSettings.provider.getInstance(this.activity).setToastMode(6);
                        return;
                    case 3:
                        DebugSettings.provider.getInstance(this.activity).setToastMode(99);
                        return;
                    default:
                        return;
                }
        }
    }
}
