/*
 * A CallableMember whose call returns a value of type V.
 */
package app.callable

interface ValueCallable<V> : CallableMember<V>
