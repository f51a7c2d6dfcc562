/*
 * Computes a value once under a lock on this object, then serves it without locking.
 */
package core

/** A lazy value computed once under a lock (the SYNCHRONIZED mode). */
class Lazy2<T>(initializer: () -> T) : Lazy<T> {
    private var initializer: (() -> T)? = initializer
    @Volatile
    private var storedValue: Any? = Uninitialized.instance

    @Suppress("UNCHECKED_CAST")
    override val value: T
        get() {
            // The volatile read lets later calls skip the lock.
            if (storedValue !== Uninitialized.instance) return storedValue as T
            return synchronized(this) {
                if (storedValue === Uninitialized.instance) {
                    storedValue = initializer!!()
                    // Released so the objects it captured can be collected.
                    initializer = null
                }
                storedValue as T
            }
        }

    override fun isInitialized(): Boolean = storedValue !== Uninitialized.instance
}
