package lib.android.wps.system;

import android.os.Handler;
import android.os.Looper;

import app.document.DocumentView;

/**
 * Where the office engine's threads report errors: the screen's DocumentView hears of each one
 * (onLoadError, on the main thread) unless the session was cancelled.
 */
public class ErrorHub
{
    public final ReaderSession session;

    public ErrorHub(final ReaderSession session) {
        this.session = session;
    }

    public ErrorHub getErrorHandler() {
        return this;
    }

    /** fatal: the file can't be shown (it failed to open); else a later step failed. */
    public void handleError(final boolean fatal, final Throwable throwable) {
        if (session.cancelled || !(session.uiCallback instanceof DocumentView)) return;
        final DocumentView view = (DocumentView) session.uiCallback;
        new Handler(Looper.getMainLooper()).post(() -> view.onLoadError(fatal ? 0 : 1, throwable));
    }
}
