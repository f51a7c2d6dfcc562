package sorting

/** Orders by a two-argument function that answers like compare(); [kind] names the list it sorts. */
class OrderingComparator<T>(private val order: (Any?, Any?) -> Any?, val kind: Int) : Comparator<T> {
    override fun compare(a: T, b: T): Int = order(a, b) as Int
}
