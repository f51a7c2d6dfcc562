/*
 * Handles the back key on a dialog: it dismisses the dialog and marks the shared ReaderSession
 * cancelled, so ReaderHandler ignores any later messages. It then aborts and disposes any reader
 * in progress and passes the back press on to the activity.
 */
package lib.android.wps.system;

import android.content.DialogInterface;
import android.view.KeyEvent;

public final class BackKeyListener implements DialogInterface.OnKeyListener
{
    public final ReaderSession session;

    public BackKeyListener(final ReaderSession session) {
        this.session = session;
    }

    @Override
    public final boolean onKey(final DialogInterface dialogInterface, final int keyCode, final KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dialogInterface.dismiss();
            final ReaderSession session = this.session;
            session.cancelled = true;
            final DocumentReader reader = session.reader;
            // The session gets its reader only once ReaderHandler receives message 4, so a back
            // press before that only cancels.
            if (reader != null) {
                reader.abortReader();
                session.reader.dispose();
            }
            session.control.getActivity().onBackPressed();
            return true;
        }
        return false;
    }
}
