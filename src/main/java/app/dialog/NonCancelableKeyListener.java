/*
 * Blocks the back key on a dialog when cancelable is false by consuming every back event; other
 * keys, and all keys when cancelable is true, pass through.
 */
package app.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

public final class NonCancelableKeyListener implements DialogInterface.OnKeyListener {
    public final boolean cancelable;

    public NonCancelableKeyListener(boolean cancelable) {
        this.cancelable = cancelable;
    }

    @Override
    public final boolean onKey(DialogInterface dialog,
                         int keyCode,
                         KeyEvent event) {

        if (cancelable) {
            return false;
        }

        // The event's action is not checked, so both the press and the release of back are
        // consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }

        return false;
    }
}
