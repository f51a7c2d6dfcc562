package app.collections

/** List helpers of the file lists. */
object CollectionUtils {
    /** Sorts [list] in place by [comparator]; a list of fewer than two items stays as it is. */
    @JvmStatic
    fun <T> sortWith(list: MutableList<T>, comparator: Comparator<in T>) {
        if (list.size > 1) {
            java.util.Collections.sort(list, comparator)
        }
    }
}
