/*
 * Receives FileReaderThread's messages for a ReaderSession, whose thread calls handleMessage
 * directly, and moves UI work onto this handler's Looper by posting Runnables. Message 4 stores
 * the reader in the session. Messages 3 and 1 clear the progressHandler's pending callbacks, and 1
 * also reports a Throwable. Message 0 hands the model to ReaderSession.onModelLoaded and reports
 * any exception it throws, while 2 does nothing.
 */
package lib.android.wps.system;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public final class ReaderHandler extends Handler
{
    public final ReaderSession session;

    public ReaderHandler(final ReaderSession session, final Looper looper) {
        super(looper);
        this.session = session;
    }

    @Override
    public final void handleMessage(final Message message) {
        final ReaderSession session = this.session;
        // Checked when a message arrives, not when a posted Runnable runs, so work posted just
        // before cancelling still executes.
        if (session.cancelled) {
            return;
        }
        switch (message.what) {
            case 2: {
                break;
            }
            case 3: {
                this.post(new Runnable() {
                    @Override
                    public final void run() {
                        final Handler progressHandler = session.progressHandler;
                        if (progressHandler != null) {
                            progressHandler.removeCallbacksAndMessages((Object) null);
                        }
                    }
                });
                break;
            }
            case 4: {
                final Object obj = message.obj;
                if (obj != null) {
                    // Stored at once on the calling thread rather than posted, so BackKeyListener
                    // can abort the reader while getModel is still running.
                    session.reader = (DocumentReader) obj;
                    break;
                }
                break;
            }
            case 1: {
                this.post(new Runnable() {
                    @Override
                    public final void run() {
                        final ReaderSession session = ReaderHandler.this.session;
                        final Handler progressHandler = session.progressHandler;
                        if (progressHandler != null) {
                            progressHandler.removeCallbacksAndMessages((Object) null);
                        }
                        // A non-Throwable obj is dropped silently, though the progress callbacks
                        // are still cleared.
                        if (message.obj instanceof Throwable) {
                            session.errorHub.getErrorHandler().handleError(true, (Throwable) message.obj);
                        }
                    }
                });
                break;
            }
            case 0: {
                this.post(new Runnable() {
                    @Override
                    public final void run() {
                        final ReaderSession session = ReaderHandler.this.session;
                        try {
                            ReaderSession.onModelLoaded(session, message.obj);
                        } catch (Exception e) {
                            session.errorHub.getErrorHandler().handleError(true, e);
                        }
                    }
                });
            }
        }
    }
}
