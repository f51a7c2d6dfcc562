package listutil

/** List look-ups of the text selection code. */
object ListHelper {
    /** The element [n] places from the end of [list] (1 is the last). */
    @JvmStatic
    fun fromEnd(list: List<*>, n: Int): Any? = list[list.size - n]
}
