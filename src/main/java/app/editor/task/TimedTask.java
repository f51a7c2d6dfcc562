/*
 * Stamps each task with elapsedRealtimeNanos at construction, a clock that only moves forward, and
 * returns it from getCreatedNanos.
 */
package app.editor.task;

import android.os.SystemClock;

public abstract class TimedTask implements PriorityTask {
    public final long createdNanos = SystemClock.elapsedRealtimeNanos();

    @Override
    public final long getCreatedNanos() {
        return createdNanos;
    }
}
