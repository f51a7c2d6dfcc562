/*
 * A value callable that can be invoked as a two-argument function, with makeAccessible.
 */
package app.callable

interface MutableBiPropertyMember<D, E, V> : ValueCallable<V>, (D, E) -> V {
    fun makeAccessible()
}
