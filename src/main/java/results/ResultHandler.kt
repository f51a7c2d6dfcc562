package results

/** Takes the result of a deferred step (null when there is none). */
fun interface ResultHandler {
    fun handle(result: Any?)
}
