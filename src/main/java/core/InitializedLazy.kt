package core

/** A lazy value that may be computed by several threads at once; the first result is kept (the PUBLICATION mode). */
class InitializedLazy<T>(@Suppress("UNUSED_PARAMETER") marker: Int) : Lazy<T> {
    @Volatile
    var initializer: (() -> T)? = null
    @Volatile
    var storedValue: Any? = Uninitialized.instance

    @Suppress("UNCHECKED_CAST")
    override val value: T
        get() {
            if (storedValue === Uninitialized.instance) {
                val init = initializer
                if (init != null) {
                    val computed = init()
                    synchronized(this) {
                        if (storedValue === Uninitialized.instance) {
                            storedValue = computed
                            initializer = null
                        }
                    }
                }
            }
            return storedValue as T
        }

    override fun isInitialized(): Boolean = storedValue !== Uninitialized.instance
}
