package search

/** An event of the PDF reader view that the screen logs: its [name] and the [page] it concerns. */
class ReaderEvent(val name: String, val page: Int) {
    override fun toString(): String = "$name@$page"
}
