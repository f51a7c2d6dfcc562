/*
 * Checked Exception that wraps any Throwable as its cause; CrashReporter uses it for uncaught
 * crashes.
 */
package lib.android.wps.system;

public final class WrappedThrowableException extends Exception
{
    public WrappedThrowableException(final Throwable cause)
    {
        super(cause);
    }
}
