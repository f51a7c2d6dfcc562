/*
 * An Error rather than an Exception; FileReaderThread catches it with OutOfMemoryError and reports
 * failure without retrying.
 */
package lib.android.wps.system;

public final class AbortReaderError extends Error
{
    public AbortReaderError(final String message)
    {
        super(message);
    }
}
