package lists

/** List helpers of the PDF text editor. */
object ListUtils {
    /** The element [fromEnd] places from the end of [list] (1: the last one), or null when there is none. */
    @JvmStatic
    fun elementAt(list: List<*>?, fromEnd: Int): Any? = list?.getOrNull(list.size - fromEnd)
}
