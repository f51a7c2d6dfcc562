package app.playcore

/** Makes a value on first use (a lazily built dependency). */
interface ValueProvider {
    fun createValue(): Any
}
