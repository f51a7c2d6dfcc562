package app.results

/** Hands out a value on request (a dependency provider). */
interface ResultProvider {
    fun get(): Any?
}
