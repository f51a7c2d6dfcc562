/*
 * Single-method contract mapping a stack trace array to a filtered array.
 */
package app.stacktrace;

public interface StackTraceFilter {
    StackTraceElement[] filterStackTrace(StackTraceElement[] stackTraceElementArr);
}
