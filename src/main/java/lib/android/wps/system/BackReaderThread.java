/*
 * Runs a reader's background phase on its own thread. It sends message 24, calls backReader until
 * isReaderFinish returns true, then sends 23, and caught failures go to the error hub's handler.
 * Message 805306376 is sent after the loop ends or a caught failure, and then both references are
 * cleared.
 */
package lib.android.wps.system;

import android.util.Log;

public final class BackReaderThread extends Thread
{
    public ReaderControl control;
    public BaseReader reader;

    public BackReaderThread(final BaseReader reader, final ReaderControl control) {
        this.reader = reader;
        this.control = control;
    }

    @Override
    public final void run() {
        control.sendMessage(24, Boolean.TRUE);
        try {
            while (!reader.isReaderFinish()) {
                reader.backReader();
            }
            control.sendMessage(23, Boolean.TRUE);
        } catch (OutOfMemoryError error) {
            Log.d("exception", "BackReaderThread OutOfMemoryError: " + error);
            control.getErrorHub().getErrorHandler().handleError(true, error);
            control.sendMessage(23, Boolean.TRUE);
        } catch (Exception e) {
            Log.d("exception", "BackReaderThread Exception: " + e);
            // When the reader was aborted, the exception is not reported and 23 is not sent, but
            // the closing message below still is.
            if (!reader.isAborted()) {
                control.getErrorHub().getErrorHandler().handleError(true, e);
                control.sendMessage(23, Boolean.TRUE);
            }
        }
        control.sendMessage(805306376, Boolean.TRUE);
        // Dropping both references lets the reader and control be freed even while the thread
        // object stays reachable.
        control = null;
        reader = null;
    }
}
