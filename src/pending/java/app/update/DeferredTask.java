/*
 * A Callable that, when enabled, wraps the request and config in a RequestTask. It submits a
 * CallbackRunnable of kind 11 carrying that task, the request's executor and a new
 * TaskCompletionSource to that same executor. call() returns null straight away without waiting
 * for the submitted work. When disabled it does nothing.
 */
package app.update;

import app.config.TaskConfig;
import app.requests.RequestTask;
import app.requests.TaskExecutors;
import app.requests.TaskRequest;
import app.runnables.CallbackRunnable;

import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public final class DeferredTask implements Callable {

    public final boolean enabled;
    public final TaskRequest request;
    public final TaskConfig config;

    public DeferredTask(boolean z, TaskRequest taskRequest, TaskConfig taskConfig) {
        this.enabled = z;
        this.request = taskRequest;
        this.config = taskConfig;
    }

    @Override
    public final Object call() {
        if (this.enabled) {
            TaskRequest taskRequest = this.request;
            TaskConfig taskConfig = this.config;
            RequestTask requestTask = new RequestTask(taskRequest, taskConfig);
            ExecutorService executorService = TaskExecutors.executor;
            // The completion source is handed only to the runnable; call() neither returns it nor
            // waits on it.
            TaskCompletionSource taskCompletionSource = new TaskCompletionSource();
            Executor executor = taskRequest.executor;
            // The same executor is both the one the work runs on and an argument to the runnable.
            executor.execute(new CallbackRunnable(11, requestTask, executor, taskCompletionSource));
        }
        return null;
    }
}
