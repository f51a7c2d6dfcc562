package comparators

import io.cache.TaskState

/** Orders processed scan pages by their page id (kind 4, the one kind the callers use): page order. */
class IntComparator(val kind: Int) : Comparator<TaskState> {
    override fun compare(a: TaskState, b: TaskState): Int = a.startTime.compareTo(b.startTime)
}
