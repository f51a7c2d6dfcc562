/*
 * Starts queued editor work on one shared background thread. lock, queue, executor and running are
 * static, so every instance shares them. paused and stopped belong to each instance.
 */
package app.editor.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.PriorityBlockingQueue;

import app.storage2.TaskRunnable;
import sorting.PriorityComparator;

public final class TaskScheduler {
    public static final Object lock = new Object();
    public static final PriorityBlockingQueue<PriorityTask> queue = new PriorityBlockingQueue<>(10, new PriorityComparator(1));
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();
    public static volatile boolean running = false;
    public volatile boolean paused = false;
    public volatile boolean stopped = false;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * If running is set, it is cleared, threads waiting on lock are woken and a TaskRunner is
     * submitted. Otherwise running and paused are set and a TaskRunnable is submitted. While
     * paused, nothing happens.
     */
    public final void schedule() {
        if (!paused && running) {
            running = false;
            synchronized (lock) {
                lock.notifyAll();
            }
            executor.execute(new TaskRunner(this, 0));
        } else if (!paused) {
            running = true;
            paused = true;
            executor.execute(new TaskRunnable(2));
        }
    }
}
