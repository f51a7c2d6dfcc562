/*
 * Runs a small task queue on a thread pool, though each instance also carries an int kind and two
 * untyped slots, target and state, whose meaning depends on kind. The executor constructor stores
 * the pool in target and a concurrent deque in state. enqueue, clearAll and cancelAll cast to
 * exactly those types. reload instead expects target to be an ObvaLiaActivity and state a
 * Function0.
 */
package app.work.dao

import app.dispatch.DispatchRunnable
import app.queue.QueuedTask
import app.ui.callback.ViewCallback
import app.util.StringUtils
import all.documentreader.filereader.office.viewer.scan.ObvaLiaActivity

import android.content.ComponentName
import android.content.Context
import android.util.Log

import androidx.work.impl.WorkDatabase_Impl


import com.obrobex.admob.AdEvents
import com.obrobex.admob.InterstitialLoader

import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.concurrent.ConcurrentLinkedDeque
import java.util.concurrent.ExecutorService
import java.util.concurrent.ThreadPoolExecutor

// One class serving several roles; kind selects which role an instance plays.
class WorkDatabaseHelper : ConfirmDialog, ViewCallback {
    val kind: Int
    var target: Any? = null   // meaning depends on kind
    var state: Any? = null    // meaning depends on kind

    constructor(kind: Int) { this.kind = kind }
    constructor(kind: Int, target: Any?, state: Any?) { this.kind = kind; this.target = target; this.state = state }
    /**
     * Takes state before target. The flag is ignored and only tells this signature apart from the
     * two-slot constructor.
     */
    constructor(kind: Int, state: Any?, target: Any?, @Suppress("UNUSED_PARAMETER") flag: Boolean) {
        this.kind = kind; this.state = state; this.target = target
    }

    /**
     * Sets kind to 13. The queue methods below only work on instances built here, because any
     * other target or state fails their casts.
     */
    constructor(target: ThreadPoolExecutor) {
        this.kind = 13
        this.target = target
        this.state = ConcurrentLinkedDeque<QueuedTask>()
    }

    override fun dismiss() {}

    fun clearAll() {
        // Asks the pool to drop each recorded entry, then empties the deque, so tasks already
        // running are not stopped.
        for (runnable in state as ConcurrentLinkedDeque<QueuedTask>) {
            (target as ThreadPoolExecutor?)?.remove(runnable)
        }
        (state as ConcurrentLinkedDeque<QueuedTask>).clear()
    }

    /**
     * Records the task before submitting it, so clearAll and cancelAll can see it even before it
     * starts. A null pool skips submission but keeps the record.
     */
    fun enqueue(task: QueuedTask) {
        (state as ConcurrentLinkedDeque<QueuedTask>).add(task)
        (target as ThreadPoolExecutor?)?.execute(DispatchRunnable(15, task, this))
    }

    /**
     * Only sets the flag. Tasks stay in the deque and in the pool.
     */
    fun cancelAll() {
        for (task in state as ConcurrentLinkedDeque<QueuedTask>) {
            task.cancelled = true
        }
    }

    /**
     * Passes the joined message to the activity, then invokes the stored function.
     */
    override fun reload() {
        val message = StringUtils.join("", "")
        (target as ObvaLiaActivity).updateResult(message)
        (state as Function0<*>).invoke()
    }
}
