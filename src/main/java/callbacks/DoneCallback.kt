package callbacks

/** Runs once a purchase request was handed on. */
fun interface DoneCallback {
    fun onDone()
}
