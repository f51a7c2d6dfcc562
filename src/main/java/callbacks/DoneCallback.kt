package callbacks

/** Runs once a purchase request was handed on. */
interface DoneCallback {
    fun onDone()
}
