package utils

import java.util.Collections

object CollectionUtils {
    /** Sorts [results] in place by [comparator]. */
    @JvmStatic
    fun <T> sortResults(results: MutableList<T>, comparator: Comparator<in T>) {
        Collections.sort(results, comparator)
    }
}
