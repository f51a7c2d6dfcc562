/*
 * Orders TaskState items by ascending index, the order sortItems uses.
 */
package app.preview

import io.cache.TaskState

class ItemComparator : Comparator<TaskState> {
    override fun compare(a: TaskState, b: TaskState): Int {
        return compareValues(a.index, b.index)
    }
}
