/*
 * Intercepts the back key on a LoadingDialog2: when back is released it logs a message, calls the
 * dialog listener's onDone, and consumes the event.
 */
package app.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

import app.core2.AppHelper;

import logging.Logger2;

public final class BackKeyListener2 implements DialogInterface.OnKeyListener {

    public final LoadingDialog2 owner;

    public BackKeyListener2(LoadingDialog2 owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {

        LoadingDialog2 dialog = this.owner;
        // Key code 4 is KEYCODE_BACK and action 1 is ACTION_UP, so only the release of back is
        // handled and the press falls through.
        if (keyCode != 4) {
            return false;
        }

        int action = event.getAction();
        if (action != 1) {
            return false;
        }

        String s = AppHelper.decodeString("", "");

        Logger2.log(s.concat("false"));

        if (dialog.listener != null) {
            dialog.listener.onDone();
        }

        // Returning true consumes the release even when no listener is set, so the dialog's own
        // back handling does not run for it.
        return true;
    }
}
