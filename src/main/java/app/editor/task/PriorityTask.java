/*
 * A Runnable that also reports a priority and its creation time in nanoseconds.
 */
package app.editor.task;

public interface PriorityTask extends Runnable {
    int getPriority();

    long getCreatedNanos();
}
