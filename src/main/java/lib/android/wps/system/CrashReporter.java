/*
 * Uncaught-exception handler that wraps the crash in WrappedThrowableException and sends it to the
 * session's error handler when the session, its errorHub and that handler all exist. Otherwise it
 * delegates to defaultHandler, and if that is null the crash is dropped.
 */
package lib.android.wps.system;

public final class CrashReporter implements Thread.UncaughtExceptionHandler
{
    public ReaderSession session;
    public Thread.UncaughtExceptionHandler defaultHandler;

    @Override
    public final void uncaughtException(final Thread thread, final Throwable throwable)
    {
        if (session != null && session.errorHub != null && session.errorHub.getErrorHandler() != null) {
            session.errorHub.getErrorHandler().handleError(false, new WrappedThrowableException(throwable));
        } else if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        }
    }
}
