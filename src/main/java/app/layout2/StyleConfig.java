/*
 * Style options held in boxed fields, so each one can be null, unlike the primitive fields of
 * Spacing.
 */
package app.layout2;

public final class StyleConfig {
    public Boolean enabled;
    public FloatRect padding;
    public Float scale;
    public Float rotation;
    public Integer colorRes;
    public Integer gravity;
    public Float alpha;
}
