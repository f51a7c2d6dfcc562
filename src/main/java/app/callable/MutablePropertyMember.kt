/*
 * A value callable that can be invoked as a one-argument function, with makeAccessible.
 */
package app.callable

interface MutablePropertyMember<T, V> : ValueCallable<V>, (T) -> V {
    fun makeAccessible()
}
