/*
 * Immutable holder for one float, set once in the constructor.
 */
package app.ref;

public final class FloatValue {
    public final float value;
    public FloatValue(float value) { this.value = value; }
}
