/*
 * Mutable holder for four float spacing values, each starting at 0.
 */
package app.layout2;

public final class Spacing {
    public float left;
    public float top;
    public float right;
    public float bottom;
}
