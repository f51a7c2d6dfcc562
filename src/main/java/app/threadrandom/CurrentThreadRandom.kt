package app.threadrandom

import app.random.AbstractRandom
import java.util.Random
import java.util.concurrent.ThreadLocalRandom

/** Random numbers from the current thread's own generator. */
class CurrentThreadRandom : AbstractRandom() {
    override fun rng(): Random = ThreadLocalRandom.current()
}
