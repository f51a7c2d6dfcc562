package lifecycle

/** A part that is told when it is attached and when it is released. */
interface Lifecycle {
    fun onAttach()
    fun release()
}
