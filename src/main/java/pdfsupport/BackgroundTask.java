package pdfsupport;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * A job that runs doInBackground on a worker thread and hands its result to onPostExecute on the
 * main thread, unless cancel() came first.
 */
public abstract class BackgroundTask {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private volatile boolean cancelled;
    private Future<?> future;

    public abstract Object doInBackground(Object[] params);

    public void onPostExecute(Object result) {
    }

    public final void execute(final Object... params) {
        future = EXECUTOR.submit(() -> {
            final Object result = doInBackground(params);
            if (!cancelled) {
                MAIN.post(() -> {
                    if (!cancelled) {
                        onPostExecute(result);
                    }
                });
            }
        });
    }

    public final void cancel() {
        cancelled = true;
        if (future != null) {
            future.cancel(true);
        }
    }
}
