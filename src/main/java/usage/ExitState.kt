package usage

/** Whether the exit prompt was already held back once this session. */
object ExitState {
    @JvmField
    var intercepted = false

    /** The first back press on the home page is held back; later ones leave. */
    @JvmStatic
    fun shouldIntercept(tab: Int): Boolean = !intercepted
}
