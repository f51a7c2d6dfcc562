/*
 * Holds one process-wide AdConfig2 whose refresh timeout is 30000 ms, built lazily on the first
 * call to get().
 */
package ads.banner

class AdConfig2 {
    var timeoutMillis: Long = 0
        private set

    companion object Provider {
        @Volatile
        private var instance: AdConfig2? = null

        fun get(): AdConfig2 {
            var instance = AdConfig2.instance
            if (instance == null) {
                synchronized(this) {
                    instance = AdConfig2.instance
                    if (instance == null) {
                        // The timeout is set before the instance is published to the volatile
                        // field, so no thread sees a timeout of 0.
                        instance = AdConfig2().also {
                            it.timeoutMillis = 30000L
                            AdConfig2.instance = it
                        }
                    }
                }
            }
            return instance!!
        }
    }
}
