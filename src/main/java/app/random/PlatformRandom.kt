/*
 * Backs AbstractRandom with whatever threadLocal.get() returns, read again on every call.
 */
package app.random

import java.util.Random

class PlatformRandom : AbstractRandom() {

    val threadLocal: RandomThreadLocal = RandomThreadLocal()

    override fun rng(): Random {
        return threadLocal.get()
    }
}
