/*
 * List helpers that copy a list into a new ArrayList or read an index without throwing.
 */
package app.util

/** List helpers of the scan pages. */
object ListUtils {
    @JvmStatic
    fun <T> copy(list: List<T>): ArrayList<T> = ArrayList(list)

    @JvmStatic
    fun <T> toArrayList(list: List<T>): ArrayList<T> = ArrayList(list)

    /**
     * Null for a null list or an index outside it, such as -1 or size.
     */
    @JvmStatic
    fun <T> getOrNull(index: Int, list: List<T>?): T? = list?.getOrNull(index)
}
