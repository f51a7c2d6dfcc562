package sorting

/** Orders by [comparator]; [kind] names the list it sorts. */
class SortComparator<T>(private val comparator: Comparator<in T>, val kind: Int) : Comparator<T> {
    override fun compare(a: T, b: T): Int = comparator.compare(a, b)
}
