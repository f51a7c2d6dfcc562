package app.collection

/** List helpers of the PDF edit actions. */
object CollectionUtils {
    /** The last element of [list], or null when it is null or empty. */
    @JvmStatic
    fun <T> lastOrNull(list: List<T>?): T? = list?.lastOrNull()
}
