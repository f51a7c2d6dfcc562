/*
 * Collects runnables in a weak-keyed set and posts a single delayed flush on the main-thread
 * handler when the set goes from empty to non-empty. Cancelling the last pending task, or closing,
 * removes that posted flush. Every change to the set happens while holding this instance's lock.
 */
package ad.core;

import android.os.Handler;
import android.os.Looper;

import app.dispatch3.TaskDispatcher;

import java.io.Closeable;
import java.util.WeakHashMap;

public final class Debouncer implements Closeable {
    public final int delayMs;
    /**
     * Keys are weakly held, so a task nobody else references can drop out without cancel being
     * called.
     */
    public final WeakHashMap pending = new WeakHashMap();
    public final TaskDispatcher flushTask = new TaskDispatcher(this, 15);

    /**
     * Shared instance whose flush runs 1000 ms after the first task is scheduled.
     */
    public static final Debouncer INSTANCE = new Debouncer(1000);
    public static final Handler handler = new Handler(Looper.getMainLooper());

    public Debouncer(int delayMs) {
        this.delayMs = delayMs;
    }

    public final void schedule(Runnable task) {
        synchronized (this) {
            int prevSize = pending.size();
            Object prev = pending.put(task, Boolean.TRUE);
            // the flush is posted only when the first task enters an empty set
            if (prev == null && prevSize == 0) {
                handler.postDelayed(flushTask, (long) delayMs);
            }
        }
    }

    /**
     * The flush stays posted while any other task remains; for example, with tasks A and B
     * pending, cancelling A leaves the flush in place, and cancelling B then removes it.
     */
    public final void cancel(Runnable task) {
        synchronized (this) {
            pending.remove(task);
            if (pending.size() == 0) {
                handler.removeCallbacks(flushTask);
            }
        }
    }

    @Override
    public final void close() {
        synchronized (this) {
            pending.clear();
            handler.removeCallbacks(flushTask);
        }
    }
}
