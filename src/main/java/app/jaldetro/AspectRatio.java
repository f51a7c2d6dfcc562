/*
 * Stores a divisor and value/divisor. Float division makes a zero divisor give infinity or NaN,
 * not an exception.
 */
package app.jaldetro;

public final class AspectRatio {
    public final float divisor;
    public final float quotient;

    public AspectRatio(float value, float divisor) {
        this.divisor = divisor;
        this.quotient = value / divisor;
    }
}
