/*
 * Draws ints, and nextInt2 maps a subclass's nextBits and nextInt onto a half-open range.
 * DefaultRandom forwards every call to IMPL, which is chosen once by SDK level. It serializes as a
 * holder that resolves back to DEFAULT, so deserializing always yields the one shared default.
 */
package app.random

import android.os.Build
import app.threadrandom.CurrentThreadRandom
import java.io.Serializable

abstract class Random2 {

    abstract fun nextBits(bitCount: Int): Int

    abstract fun nextInt(): Int

    /**
     * Returns a value in [from, until). until must exceed from, or IllegalArgumentException is
     * thrown.
     */
    open fun nextInt2(from: Int, until: Int): Int {
        if (until <= from) {
            val invalidRange = "Random range is empty: [$from, $until)."
            throw IllegalArgumentException(invalidRange.toString())
        }

        // This subtraction may overflow. A positive width, or Int.MIN_VALUE (width exactly 2^31,
        // e.g. from Int.MIN_VALUE until 0), goes to boundedNextInt. Any other negative width means
        // the range is wider than 2^31, so raw nextInt values are redrawn until one lands inside.
        val rangeSize = until - from
        return when {
            rangeSize > 0 || rangeSize == Int.MIN_VALUE -> boundedNextInt(from, until, this)
            else -> {
                var randomValue: Int
                do {
                    randomValue = nextInt()
                } while (from > randomValue || randomValue >= until)
                return randomValue
            }
        }
    }

    private fun boundedNextInt(origin: Int, bound: Int, random: Random2): Int {
        val rangeSize: Int = bound - origin
        // Power-of-two width: rangeSize 8 gives 8 and -8 equal to 8, so bits is 3 and nextBits(3)
        // covers 0 to 7 exactly. Int.MIN_VALUE also passes here and uses 31 bits.
        if ((rangeSize and -rangeSize) == rangeSize) {
            val bits: Int = 31 - Integer.numberOfLeadingZeros(rangeSize)
            return origin + random.nextBits(bits)
        }

        var candidate: Int
        do {
            // ushr 1 yields a non-negative 31-bit value, so the remainder is never negative.
            val randomValue: Int = random.nextInt() ushr 1
            candidate = randomValue % rangeSize
        } while (rangeSize - 1 + (randomValue - candidate) < 0)

        return origin + candidate
    }

    class DefaultRandom : Random2(), Serializable {

        override fun nextBits(bitCount: Int): Int {
            return IMPL.nextBits(bitCount)
        }

        override fun nextInt(): Int {
            return IMPL.nextInt()
        }

        override fun nextInt2(from: Int, until: Int): Int {
            return IMPL.nextInt2(from, until)
        }

        /**
         * Serialization writes the holder in place of this instance.
         */
        private fun writeReplace(): Any = DefaultRandomHolder

        object DefaultRandomHolder : Serializable {

            /**
             * Deserialization returns the shared DEFAULT instead of a new copy.
             */
            private fun readResolve(): Any = DEFAULT
        }
    }

    companion object {
        val DEFAULT: DefaultRandom = DefaultRandom()

        // Below API 34 the thread-local fallback is used
        val IMPL: AbstractRandom = run {
            val sdkVersion: Int? = Build.VERSION.SDK_INT
            if (sdkVersion != null && sdkVersion < 34) PlatformRandom() else CurrentThreadRandom()
        }
    }
}
