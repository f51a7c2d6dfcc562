package app.ads

/**
 * Hears the events of the feedback pages (5, 6, 7: shown, sent, closed) for the screen that opened
 * them; that screen sets itself in SharedHolder and clears itself on leaving.
 */
abstract class AdController {
    abstract fun onEvent(event: Int)

    fun record(event: Int) = onEvent(event)
}
