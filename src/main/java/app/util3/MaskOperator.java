/*
 * ORs mask into each value, so mask 0x4 turns 0x1 into 0x5 and leaves 0x5 unchanged.
 */
package app.util3;

import java.util.function.IntUnaryOperator;

public final class MaskOperator implements IntUnaryOperator {
    public final int mask;

    public MaskOperator(int mask) {
        this.mask = mask;
    }

    @Override
    public final int applyAsInt(int i2) {
        return i2 | mask;
    }
}
