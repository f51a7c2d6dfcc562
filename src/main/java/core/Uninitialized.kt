package core

/** Marks a lazy value that has not been computed yet. */
object Uninitialized {
    @JvmField
    val instance: Any = this
}
