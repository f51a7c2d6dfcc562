package request

/** A request that is answered later, unless it has been cancelled meanwhile. */
class PendingRequest(val callback: Callback) {
    @Volatile
    var isCancelled: Boolean = false

    fun interface Callback {
        fun onReady(request: PendingRequest)
    }
}
