/*
 * Adapts the java.util.Random returned by rng() to the Random2 contract.
 */
package app.random

import java.util.Random

abstract class AbstractRandom : Random2() {

    abstract fun rng(): Random

    final override fun nextBits(bitCount: Int): Int {
        // The sign mask makes bitCount 0 return 0. For 1 to 32 it keeps the top bitCount bits, so
        // 3 gives 0 to 7.
        return (-bitCount shr 31) and (rng().nextInt() ushr (32 - bitCount))
    }

    final override fun nextInt(): Int {
        return rng().nextInt()
    }
}
