/*
 * Runs a search action on a single background thread and tracks its state with the `searching`,
 * `cancelled` and `destroyed` flags. `startSearch` sets `searching`, posts `timeoutTask` on the
 * main-thread handler after `searchDelay`, clears `cancelled` and submits a `SearchRunnable` that
 * carries the action and listener. When built with an `AppCompatActivity`, the activity's destroy
 * event removes every pending main-handler post and sets `destroyed`. The executor and handler are
 * created lazily, on first use.
 */
package all.documentreader.filereader.office.viewer.wps.wps.search

import android.content.Context
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import core.AppHelper
import app.tasks2.TaskDispatcher
import app.listener.StateListener
import android.os.Handler
import android.os.Looper
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import runnable.SearchRunnable
import app.editor.task.TaskRunner
import java.util.concurrent.atomic.AtomicLong

class OfficeSearchTask(context: Context) {
    @JvmField
    val tag = AppHelper.decodeString("", "")
    /**
     * A single-thread executor runs submitted searches one at a time, in the order they were
     * submitted.
     */
    val executor: Lazy<ExecutorService> = lazy { Executors.newSingleThreadExecutor() }
    val handler: Lazy<Handler> = lazy { Handler(Looper.getMainLooper()) }
    /**
     * Posted on the main handler `searchDelay` ms after each `startSearch`, and removed with all
     * other posts when the activity is destroyed.
     */
    val timeoutTask = TaskDispatcher(this, 27)
    @JvmField
    var searching = false
    @JvmField
    var destroyed = false
    @JvmField
    var cancelled = false
    @JvmField
    val stopTask = TaskRunner(this, 4)
    val searchDelay = 200L
    val maxDelay = 800L
    val lastSearchTime = AtomicLong(0)

    init {
        if (context is AppCompatActivity) {
            context.lifecycle.addObserver(object : LifecycleObserver {
                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                fun onDestroy() {
                    Log.d(tag, AppHelper.decodeString("", ""))
                    // Reading `handler.value` here creates the handler if no search has run yet;
                    // passing null removes every callback and message, including `timeoutTask`.
                    handler.value.removeCallbacksAndMessages(null)
                    destroyed = true
                }
            })

        }
    }

    /**
     * Callers check `searching` before calling, because nothing here refuses a second start.
     */
    fun startSearch(stateListener: StateListener, action: () -> Any?) {
        searching = true
        handler.value.postDelayed(timeoutTask, searchDelay)
        // Cleared before submitting, so a `cancelled` flag left by an earlier cancel does not stop
        // the new run.
        cancelled = false
        executor.value.execute(SearchRunnable(2, this, action, stateListener))

    }


}
