package app.deps

/** Hands out a value when it is asked for. */
interface ValueProvider {
    fun provide(): Any?
}
