/*
 * Keeps a five-word shift register plus a counter. Each nextInt advances the register one step and
 * adds the counter, and nextBits takes the top bits of that result.
 */
package app.random

import java.io.Serializable

 class XorWowRandom : Random2(), Serializable {
    var state0: Int = 0

    var state1: Int = 0

    var state2: Int = 0

    var state3: Int = 0

    var state4: Int = 0

    var counter: Int = 0

    /**
     * Same masking as AbstractRandom: bitCount 0 gives 0, otherwise the top bitCount bits.
     */
    override fun nextBits(bitCount: Int): Int {
        return (-bitCount shr 31) and (nextInt() ushr (32 - bitCount))
    }

    // xorwow step plus a Weyl counter
    override fun nextInt(): Int {
        var t: Int = state0
        t = t xor (t ushr 2)
        // The window shifts down one word, and state4 becomes a mix of the oldest word t and the
        // previous newest word s.
        state0 = state1
        state1 = state2
        state2 = state3
        val s: Int = state4
        state3 = s
        state4 = t xor (t shl 1) xor s xor (s shl 4)
        // The counter grows by 362437 per call, wrapping on overflow, and is only added to the
        // output.
        counter += 362437
        return state4 + counter
    }
}
