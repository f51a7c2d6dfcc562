/*
 * Runs when the dialog closes and reads UpdateDialog.pending at that moment, so a change made
 * while the dialog was open still counts. It sets flag 2048 on the activity to the opposite of
 * pending. When pending is true, it also switches the activity to mode 4096.
 */
package app.dialog2;

import app.dialog.UpdateDialog;

import all.documentreader.filereader.office.viewer.MainActivity;

import android.content.DialogInterface;

/**
 * Updates the activity's flags when the dialog is dismissed.
 */
public final class ActivityDismissListener implements DialogInterface.OnDismissListener {

    public final MainActivity activity;

    public final UpdateDialog settings;

    public ActivityDismissListener(MainActivity activity, UpdateDialog settings) {
        this.activity = activity;
        this.settings = settings;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        UpdateDialog updateDialog = this.settings;
        // Using true ^ pending negates the field, so pending true gives false for flag 2048.
        boolean notPending = true ^ updateDialog.pending;
        MainActivity activity = this.activity;
        activity.setFlag(2048, notPending);
        if (updateDialog.pending) {
            activity.setMode(4096);
        }
    }
}
