/*
 * Merges MutablePropertyMember and ValueCallable for a receiver of type T.
 */
package app.callable

interface PropertyMember<T, V> : MutablePropertyMember<T, V>, ValueCallable<V>
