package sorting

import app.editor.task.PriorityTask

/** Orders the editor's task queue: higher priority first, then the older task first. [kind] names the queue. */
class PriorityComparator(val kind: Int) : Comparator<PriorityTask> {
    override fun compare(a: PriorityTask, b: PriorityTask): Int {
        val byPriority = b.priority.compareTo(a.priority)
        return if (byPriority != 0) byPriority else a.createdNanos.compareTo(b.createdNanos)
    }
}
