package search

/** A search's holder (worker.TaskDispatcher 2): its result text reaches the screen's [ResultHandler]. */
class SearchHolder(@JvmField val inner: Inner) {
    class Inner(@JvmField val outer: Outer)

    class Outer(@JvmField val resultHandler: ResultHandler)

    fun interface ResultHandler {
        fun onResult(result: String)
    }
}
