package app.tasks

import com.google.android.gms.tasks.Task

/** Told when a queued task completes (see app.pdf.actions.CallbackQueue). */
fun interface TaskListener {
    fun onComplete(task: Task<*>)
}
