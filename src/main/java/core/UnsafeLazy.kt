package core

/** A lazy value without any locking, for single-thread use (the NONE mode). */
class UnsafeLazy<T> : Lazy<T> {
    var initializer: (() -> T)? = null
    var storedValue: Any? = Uninitialized.instance

    @Suppress("UNCHECKED_CAST")
    override val value: T
        get() {
            if (storedValue === Uninitialized.instance) {
                storedValue = initializer!!()
                initializer = null
            }
            return storedValue as T
        }

    override fun isInitialized(): Boolean = storedValue !== Uninitialized.instance
}
